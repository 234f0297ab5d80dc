/*
 * Keeps process-wide static state: a fixed version constant plus mutable flags, texts, package
 * names, domains and a version that any code may read or overwrite.
 */
package com.dravinor.hd.tv.com.animehdtv;

import java.util.ArrayList;
import java.util.List;

public class AppInfor {

    public static final int APP_VERSION = 2;

    public static boolean isCert = false;
    public static int defaulSite;

    public static String eventContent;
    public static String eventPackage;

    public static boolean isEvent;
    public static String notifyContent;
    public static String notifyPackage;

    public static boolean isNotify;

    public static List<String> domains = new ArrayList<>();
    public static int version;
}
