/*
 * Holds a version code, a version name, a description and a download address. Each setter returns
 * this, so calls can be chained, for example new
 * JarVersion().setVersioncode(3).setDownloadurl(url).
 */
package com.dravetix.position.data.bean;

public class JarVersion {


    /**
     * This is 0 until it is set, so an unset code compares lower than any positive version code.
     */
    private int versioncode;
    private String versionname;
    private String versiondescription;
    private String downloadurl;

    public int getVersioncode() {
        return versioncode;
    }

    public JarVersion setVersioncode(int versioncode) {
        this.versioncode = versioncode;
        return this;
    }

    public String getVersionname() {
        return versionname;
    }

    public JarVersion setVersionname(String versionname) {
        this.versionname = versionname;
        return this;
    }

    public String getVersiondescription() {
        return versiondescription;
    }

    public JarVersion setVersiondescription(String versiondescription) {
        this.versiondescription = versiondescription;
        return this;
    }

    public String getDownloadurl() {
        return downloadurl;
    }

    public JarVersion setDownloadurl(String downloadurl) {
        this.downloadurl = downloadurl;
        return this;
    }
}
