/*
 * A holder for a list of Banner entries, kept in the public imageList field.
 */
package com.brarenex.yx.bean;

import java.util.List;

public class Banners {
    public List<Banner> imageList;
}
