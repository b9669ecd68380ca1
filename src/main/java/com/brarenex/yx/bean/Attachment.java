package com.brarenex.yx.bean;

/**
 * Description: 产品附件(行程/文档)。本地选择的附件 fileUrl 为文件路径，服务器的为相对路径
 */
public class Attachment {
    public String id;
    public String fileName;
    // 扩展名，如 "doc"/"docx"/"pdf"
    public String fileType;
    public String fileUrl;

    /**
     * Full download address of a server attachment; an empty or null path gives "".
     */
    public String getFileUrl() {
        if (fileUrl == null || fileUrl.isEmpty()) {
            return "";
        }
        return com.brarenex.yx.net.RestUrlBuilder.BASE_URL + "/" + fileUrl;
    }
}
