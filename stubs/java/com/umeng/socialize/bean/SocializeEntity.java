// Stand-in for the UMeng social SDK (com.umeng.socialize.bean.SocializeEntity): the shared object
// that a social service works for, named by its descriptor.
package com.umeng.socialize.bean;

public class SocializeEntity {

    public final String mDescriptor;

    public SocializeEntity(String descriptor) {
        mDescriptor = descriptor;
    }
}
