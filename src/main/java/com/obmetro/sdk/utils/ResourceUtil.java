/*
 * Looks up resource ids by name at runtime through Resources.getIdentifier in the app's own
 * package, so callers need no generated R class. The typed wrappers feed the two private lookups
 * getResourceId and getResource, which behave the same. On top of those lookups it inflates
 * layouts and finds views and strings by name, reads single XML attributes from an AttributeSet
 * into a typed value, and keeps a fixed name-to-index table for custom attributes. A name that
 * does not exist yields id 0 from getIdentifier, which later callers such as getString or
 * findViewById then receive as is.
 */
package com.obmetro.sdk.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class ResourceUtil {
    /**
     * 定义自定义的属性id
     */
    private static Map<String, Integer> R2CUSTOMATTRS = new HashMap<>();

    static {
        R2CUSTOMATTRS.put("image", 0);
        R2CUSTOMATTRS.put("inputType", 1);
        R2CUSTOMATTRS.put("hint", 2);
        R2CUSTOMATTRS.put("warning", 3);
        R2CUSTOMATTRS.put("imagevisibility", 4);
        R2CUSTOMATTRS.put("buttonvisibility", 5);
        R2CUSTOMATTRS.put("backvisibility", 6);
        R2CUSTOMATTRS.put("closevisibility", 7);
        R2CUSTOMATTRS.put("pay_icon", 8);
        R2CUSTOMATTRS.put("pay_icon_desc", 9);
        R2CUSTOMATTRS.put("title_logo_layout", 10);
    }

    public static int getLayoutIdentifier(Context context, String layoutIdName) {
        // Each wrapper only fixes the resource type string passed to getResourceId, here "layout".
        return getResourceId(context, layoutIdName, "layout");
    }

    public static int getIdIdentifier(Context context, String idName) {
        return getResourceId(context, idName, "id");
    }

    public static int getDrawableIdentifer(Context context, String drawableIdName) {
        return getResourceId(context, drawableIdName, "drawable");
    }

    public static int getMipmapIdentifer(Context context, String mipmapName) {
        return getResourceId(context, mipmapName, "mipmap");
    }

    public static int getStyleIdentifer(Context context, String styleIdName) {
        return getResourceId(context, styleIdName, "style");
    }

    public static int getStringIdentifer(Context context, String stringIdName) {
        return getResourceId(context, stringIdName, "string");
    }

    public static int getAttrIdentifer(Context context, String strIdName) {
        return getResourceId(context, strIdName, "attr");
    }

    public static int getDimenIdentifer(Context context, String strIdName) {
        return getResourceId(context, strIdName, "dimen");
    }

    /**
     * Resolves fourteen attr ids by the qualified name package:attr, in the order listed below.
     * Callers index the returned array by position, so reordering entries shifts every later
     * index. A missing attr gives 0 in its slot.
     */
    public static int[] getCustomEditAttrIdentifers(Context context) {
        String packageName = context.getPackageName();
        final int customEditImageId = getAttrIdentifer(context, packageName + ":image");
        final int customEditInputTypeId = getAttrIdentifer(context, packageName + ":inputType");
        final int customEditHintId = getAttrIdentifer(context, packageName + ":hint");
        final int customEditWarningId = getAttrIdentifer(context, packageName + ":warning");
        final int customTitleContentId = getAttrIdentifer(context, packageName + ":titlecontent");
        final int customBackgroundColorId = getAttrIdentifer(context, packageName + ":buttonvisibility");
        final int customhideViewVisibility = getAttrIdentifer(context, packageName + ":hideviewvisibility");
        final int customEditImageVisibility = getAttrIdentifer(context, packageName + ":imagevisibility");
        final int customEditBtnVisibility = getAttrIdentifer(context, packageName + ":buttonvisibility");
        final int customTitleBackVisibility = getAttrIdentifer(context, packageName + ":backvisibility");
        final int customTitleCloseVisibility = getAttrIdentifer(context, packageName + ":closevisibility");
        final int customPayIcon = getAttrIdentifer(context, packageName + ":pay_icon");
        final int customPayIconDesc = getAttrIdentifer(context, packageName + ":pay_icon_desc");
        final int customTitleLogoLayout = getAttrIdentifer(context, packageName + ":title_logo_layout");
        return new int[]{customEditImageId,
                customEditInputTypeId,
                customEditHintId,
                customEditWarningId,
                customTitleContentId,
                customBackgroundColorId,
                customhideViewVisibility,
                customEditImageVisibility,
                customEditBtnVisibility,
                customTitleBackVisibility,
                customTitleCloseVisibility,
                customPayIcon,
                customPayIconDesc,
                customTitleLogoLayout};
    }

    /**
     * Scans the attributes for the first whose name equals attrName, converts its raw value
     * according to clazz, and stops. With no match, or with a clazz other than String, Boolean,
     * Drawable or View, defValue is returned.
     */
    public static <T> T getAttr(Context context, AttributeSet attrs, String attrName, Class<T> clazz, T defValue) {
        T result = defValue;
        int attrCount = attrs.getAttributeCount();
        for (int i = 0; i < attrCount; i++) {
            String name = attrs.getAttributeName(i);
            if (!name.equals(attrName))
                continue;
            String value = attrs.getAttributeValue(i);
            if (clazz.equals(String.class)) {
                // Resource references come back from getAttributeValue as "@" followed by the
                // numeric id, so "@2131230720" is parsed to 2131230720 and resolved; plain text is
                // returned as written.
                if (value.startsWith("@")) {
                    int resId = Integer.valueOf(value.replace("@", ""));
                    result = (T) context.getResources().getString(resId);
                } else {
                    result = (T) value;
                }
            } else if (clazz.equals(Boolean.class)) {
                // Boolean.valueOf gives true only for "true" ignoring case, so any other text
                // becomes false.
                result = (T) Boolean.valueOf(value);
            } else if (clazz.equals(Drawable.class)) {
                // Drawable and View values are expected to be references; a non-numeric value
                // makes Integer.valueOf throw NumberFormatException.
                int resId = Integer.valueOf(value.replace("@", ""));
                result = (T) context.getResources().getDrawable(resId);
            } else if (clazz.equals(View.class)) {
                int resId = Integer.valueOf(value.replace("@", ""));
                // Inflated with no parent, so the view comes back detached and without parent
                // layout params.
                result = (T) LayoutInflater.from(context).inflate(resId, null);
            }
            break;
        }
        return result;
    }

    public static int getCustomAttrsId(String key) {
        // Unknown keys give -1, which cannot collide with the table's indexes 0 to 10.
        int result = -1;
        if (R2CUSTOMATTRS.containsKey(key)) {
            result = R2CUSTOMATTRS.get(key);
        }
        return result;
    }

    private static int getResourceId(Context context, String resourceIdName, String resourceType) {
        // getIdentifier returns 0 when no resource of that name and type exists in the app
        // package.
        return context.getResources().getIdentifier(resourceIdName, resourceType, context.getPackageName());
    }

    /**
     * 获取id 进而获取id对应的view
     *
     * @param context    上下文
     * @param idIdentify id的名字
     * @return id
     */
    public static int getIdResource(Context context, String idIdentify) {
        return getResource(context, "id", idIdentify);
    }

    /**
     * 获取String 的id
     *
     * @param context    上下文
     * @param idIdentify id的名字
     * @return string的id
     */
    public static int getStringResource(Context context, String idIdentify) {
        return getResource(context, "string", idIdentify);
    }

    /**
     * 获取color的id
     *
     * @param context    上下文
     * @param idIdentify id的名字
     * @return color的id
     */
    public static int getColorResource(Context context, String idIdentify) {
        return getResource(context, "color", idIdentify);
    }

    /**
     * 获取layout的id
     *
     * @param context    上下文
     * @param idIdentify id的名字
     * @return layout的id
     */
    public static int getLayoutResource(Context context, String idIdentify) {
        return getResource(context, "layout", idIdentify);
    }

    /**
     * 通过名称获取相应的资源id
     *
     * @param context    上下文
     * @param resType    类型
     * @param idIdentify id变量名
     * @return 资源id
     */
    private static int getResource(Context context, String resType, String idIdentify) {
        return context.getResources().getIdentifier(idIdentify, resType, context.getPackageName());
    }

    /**
     * 填充layout
     *
     * @param context    该View所在的Activity或者Context
     * @param identify   该layout的资源名称
     */
    public static <T extends View> T inflateLayoutByName(Context context, String identify) {
        // Resolves the layout name to an id first; an unknown name passes 0 to inflateById.
        return inflateById(context, getLayoutResource(context, identify));
    }

    /**
     * 填充layout
     *@param context 该View所在的Activity或者Context
     * @param id 该layout的id 比如 R.layout.main
     */
    public static <T extends View> T inflateById(Context context, int id) {
      LayoutInflater lf = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null root, so the caller must attach the view itself; the unchecked cast
        // throws ClassCastException at the call site if T does not match.
        return (T) lf.inflate(id, null);
    }

    /**
     * 通过parentView和viewIdName查找到对应的view
     *
     * @param parentView 父view
     * @param viewIdName view的id名
     * @return 找到的view 通常为子view
     */
    public static <T extends View> T findViewByName(View parentView, String viewIdName) {
        // Looks up the id in the parent's own context, then searches only the parent's subtree; an
        // id not present there gives null.
        int viewId = getIdResource(parentView.getContext(), viewIdName);
        return (T) parentView.findViewById(viewId);
    }

    /**
     * 通过名称查找到对应的string
     *
     * @param context    上下文
     * @param viewIdName string资源名
     * @return 对应string
     */
    public static String findStringByName(Context context, String viewIdName) {
        int strId = getStringResource(context, viewIdName);
        // An unknown name yields id 0, for which getString throws Resources.NotFoundException.
        return context.getResources().getString(strId);
    }

}
