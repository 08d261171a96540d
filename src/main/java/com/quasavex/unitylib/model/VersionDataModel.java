package com.quasavex.unitylib.model;

/**
 * One row of the T_VERSION table.
 */
public class VersionDataModel {

    public int versionTaskId;
    public String versionName;
    public String newVersionName;
    public String downloadUrl;
    public int downloadTaskId;
    public String fileMd5;
    public int versionUpdateStatus;
    public String createTime;
    public String createUser;
    public String updateTime;
    public String updateUser;
    public String remark;

    public VersionDataModel(int versionTaskId) {
        this.versionTaskId = versionTaskId;
    }
}
