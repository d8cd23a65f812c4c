package com.lanrenia.welfareh5sdk.utils.permission;

/**
 * 权限监听
 *
 */
public interface PermissionCallback {

    /**
     * 权限申请，弹出对话框回调用
     *
     * @param permissions 权限列表
     * @param always      是否有不再提示的选项
     */
    void shouldShowRational(String[] permissions, boolean always);

    /**
     * 申请权限被用户拒绝，请从对话框彻底关闭
     *
     * @param permission 被彻底拒绝的权限
     */
    void onPermissonReject(String[] permission);

    /**
     * 权限申请通过回调
     */
    void onPermissionGranted();
}
