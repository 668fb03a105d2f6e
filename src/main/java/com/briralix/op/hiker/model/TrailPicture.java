/*
 * A picture attached to a trail, adding a trail id and its own pathZ storage to BasePicture. The
 * copy constructor takes pathO, width, height, cover flag, description, name and size from any
 * BasePicture. It leaves pathZ and trailId null until they are set separately.
 */
package com.briralix.op.hiker.model;

import java.io.Serializable;

public class TrailPicture extends BasePicture implements Serializable {

    private static final long serialVersionUID = 1L;

    private String pathZ;
    
    private Long trailId;

    public TrailPicture(){
        
    }
    
    public TrailPicture(BasePicture pic) {
        this.setPathO(pic.getPathO());
        this.setWidth(pic.getWidth());
        this.setHeight(pic.getHeight());
        this.setCoverPicture(pic.isCoverPicture());
        this.setDescription(pic.getDescription());
        this.setName(pic.getName());
        this.setSize(pic.getSize());
    }

    public Long getTrailId() {
        return trailId;
    }

    public void setTrailId(Long trailId) {
        this.trailId = trailId;
    }

    @Override
    public String getPathZ() {
        return pathZ;
    }

    @Override
    public void setPathZ(String pathZ) {
        this.pathZ = pathZ;
    }
    
    
}
