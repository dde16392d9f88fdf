package com.alibaba.fastjson2.util;

import java.lang.reflect.Constructor;
import java.util.concurrent.ConcurrentMap;

/**
 * Stands in for fastjson2's util.BeanUtils under its R8 name: f is BeanUtils' constructor cache
 * (package-private there), handed on from BeanUtils.
 */
public final class a_2 {
    public static final ConcurrentMap<Class, Constructor[]> f = BeanUtils.constructorCache;
}
