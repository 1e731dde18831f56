package com.config.classes;

public class ClassConfig {
    public Class<?>[] clzz = new Class<?>[]{
    };
}
