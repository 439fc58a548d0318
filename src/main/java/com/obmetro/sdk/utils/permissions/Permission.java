/*
 * Maps a display name for each permission group to the permission strings it covers. The static
 * block fills the map once when the class loads, so a denied permission can be matched back to its
 * group name.
 */
package com.obmetro.sdk.utils.permissions;

import java.util.HashMap;
import java.util.Map;

/**
 * 危险权限组：组名对应其中的权限，用于向用户说明被拒绝的是哪一类权限
 */
public final class Permission {

    public static final Map<String, String[]> permissionMap = new HashMap<>();

    static {
        permissionMap.put("存储", new String[]{
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"});
        permissionMap.put("电话", new String[]{"android.permission.READ_PHONE_STATE"});
    }

    /**
     * The private constructor allows no instances, only the static map.
     */
    private Permission() {
    }
}
