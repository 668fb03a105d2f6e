package com.briralix.op.hiker.http.collector;

/**
 * This class is the base collector class, it's all result class' super class.
 */
public class BaseCollector {

    // Default is 0.
    private int status;

    /**
     * There is no getter, so the message can only be read through toString.
     */
    private String error_msg = "";
    
    /**
     * Stays 0 until setServer_time is called.
     */
    private long server_time = 0;

    /**
     * @return the status
     */
    public int getStatus() {
        return status;
    }

    /**
     * @param status
     *            the status to set
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * @param error_msg
     *            the error_msg to set
     */
    public void setError_msg(String error_msg) {
        this.error_msg = error_msg;
    }

    public long getServer_time() {
		return server_time;
	}


	public void setServer_time(long server_time) {
		this.server_time = server_time;
	}


	/**
	 * Writes each field as key=value;. Subclasses start their own output with this text.
	 */
	@Override
    public String toString() {
        StringBuilder buffer = new StringBuilder();
        buffer.append("status=");
        buffer.append(status);
        buffer.append(";");
        buffer.append("error_msg=");
        buffer.append(error_msg);
        buffer.append(";");
        buffer.append("server_time=");
        buffer.append(server_time);
        buffer.append(";");
        return buffer.toString();
    }
}
