/*
 * Describes an image file for upload by its owner, device, timestamp and optional index. These
 * come from a file name of the form uimg_user_device_timestamp, or from the constructor's
 * arguments when that parse fails. buildFileName produces that form, getDescription rebuilds it
 * from the fields, and getName returns the stored path.
 */
package com.welretix.tms.droid.tasker.flow;

import app.flow.Identified;
import app.format.Logger;
import app.format.StringUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public class UserImageFile extends FlowItem implements Identified {

    /**
     * A shared pattern for the timestamp part: 16 digits, running from the year through a
     * two-digit millisecond field.
     */
    public static final SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyyMMddHHmmssSS");

    private String userId;

    private String deviceId;

    private Integer fileIndex;

    private Long ownerId;

    private String filePath;

    public UserImageFile() { }

    /**
     * The extension is cut at the last dot, unless the name starts with that dot. The name must
     * then split on "_" into exactly four parts, the first being "uimg". On any failure, including
     * an unparsable timestamp, user and device come from the arguments, the index is stored (only
     * on this path), and the timestamp is parsed from filestore. ownerId is parsed from authUserId
     * outside the try, so a non-numeric id throws NumberFormatException.
     */
    public UserImageFile(String filePath, String filestore, String authUserId, String deviceId, int index) {
        String fileName = new File(filePath).getName();
        int dot = fileName.lastIndexOf('.');
        if (dot > 0) fileName = fileName.substring(0, dot);
        try {
            Vector<String> parts = StringUtils.split(fileName, "_", false);
            if (parts.size() != 4 || !parts.get(0).equals("uimg")) {
                throw new IllegalArgumentException("Invalid image file cropSubType - 4 parts required: "+filePath);
            }
            this.userId = parts.get(1);
            this.deviceId = parts.get(2);
            setTimestamp(timestampFormat.parse(parts.get(3)).getTime());
        } catch(Exception e) {
            Logger.error(FlowLogCodes.IMAGE_RECORD_CONSTRUCTOR, e.getMessage(), e);
            Logger.error(FlowLogCodes.IMAGE_RECORD_CONSTRUCTOR, "Using userId: "+authUserId+", devId: "+deviceId+
                ", tstamp: "+filestore+", index: "+index+" for file: "+fileName);
            this.userId  = authUserId;
            this.deviceId  = deviceId;
            this.fileIndex = index;
            setTimestamp(StringUtils.parseDate(filestore).getTime());
        }
        this.ownerId = Long.parseLong(authUserId);
        this.filePath = filePath;
    }

    public static String buildFileName(String userId, String deviceId, long timestamp, Integer index) {
        // Underscores are removed so the user id stays a single part, and a blank result becomes
        // "username". A positive index adds a suffix: user "a_b", device "d1" and index 2 give
        // uimg_ab_d1_<timestamp>_2, which has a fifth underscore-separated part.
        String user = userId.replaceAll("_", "");
        if (StringUtils.isBlank(user)) user = "username";
        String ind =  "";
        if (index != null && index > 0) ind = "_"+index;
        return "uimg_"+user+"_"+deviceId+"_"+timestampFormat.format(new Date(timestamp))+ind;
    }

    @Override
    public String getName() {
        return filePath;
    }

    /**
     * Rebuilt from the fields with buildFileName rather than read from filePath.
     */
    @Override
    public String getDescription() {
        return buildFileName(userId, deviceId, getTimestamp(), fileIndex);
    }

    @Override
    protected StringBuilder appendFields(StringBuilder sb) {
        sb.append(", username="); sb.append(userId);
        sb.append(", deviceId="); sb.append(deviceId);
        if (fileIndex != null && fileIndex > 0) {
            sb.append(", fileIndex="); sb.append(fileIndex);
        }
        sb.append(", filePath="); sb.append(filePath);
        return sb;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public Integer getFileIndex() {
        return fileIndex;
    }

    public Long getOwnerId() {
        return ownerId;
    }

    public String getUserId() {
        return userId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setFileIndex(Integer fileIndex) {
        this.fileIndex = fileIndex;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
