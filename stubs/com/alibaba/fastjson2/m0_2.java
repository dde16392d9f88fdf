package com.alibaba.fastjson2;

/**
 * Stands in for an R8-renamed fastjson2 class that StringUtils.appendAndFinish calls; it looks
 * like JSONReader, and f0 like JSONReader.info(String), which turns a message into the text of a
 * read error. Nothing creates one here.
 */
public abstract class m0_2 {
    public abstract String f0(String message);
}
