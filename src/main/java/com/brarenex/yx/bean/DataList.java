package com.brarenex.yx.bean;

import java.util.List;

/**
 * Description: 接口data中的各列表，按接口只填其中一部分
 */
public class DataList {
    // 最新版本
    public App app;
    // 版块
    public List<UBrand> boardList;
    // 站点
    public List<Site> siteList;
    // 目的地
    public List<Destination> destinationList;
    // 产品图
    public List<Image> imageList;
    // 附件
    public List<Attachment> attachmentList;
}
