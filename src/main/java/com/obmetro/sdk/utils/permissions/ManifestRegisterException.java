/*
 * Unchecked exception whose message names the permission missing from the manifest, or says none
 * are registered when given null.
 */
package com.obmetro.sdk.utils.permissions;

final class ManifestRegisterException extends RuntimeException {
    ManifestRegisterException(String permission){
        super(permission==null?"No permissions are registered in the manifest file":permission+": Permissions are not registered in the manifest file");
    }
}
