package com.stx.xhb.xbanner.transformers;

/** Stand-in for XBanner's page transformer choice (library not served): Default slides pages plainly. */
public enum Transformer {
    Default
}
