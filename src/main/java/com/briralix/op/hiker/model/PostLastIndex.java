/*
 * Stores an int index paired with a post id as one OrmLite row, with plain getters and setters for
 * both.
 */
package com.briralix.op.hiker.model;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class PostLastIndex extends BaseEntity implements Serializable{

        private static final long serialVersionUID = 1L;

        /**
         * Both columns are public and default to 0. Code may write them directly or through the
         * setters, with the same result.
         */
        @DatabaseField
        public int lastIndex;     
        @DatabaseField
        public long postId;        
        
        public int getLastIndex() {
                return lastIndex;
        }
        
        public void setLastIndex(int lastIndex) {
                this.lastIndex = lastIndex;
        }

        public long getPostId() {
                return postId;
        }
        
        public void setPostId(long postId) {
                this.postId = postId;
        }                              
}
