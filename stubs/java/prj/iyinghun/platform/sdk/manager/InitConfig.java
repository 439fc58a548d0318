/*
 * Stand-in for the icebird channel SDK's init settings (prj.iyinghun.platform.sdk.manager.
 * InitConfig), which YH_Platform only passes on. The stand-in YH_Common inits with the orientation
 * that SdkInfo holds when it is given one of these.
 */
package prj.iyinghun.platform.sdk.manager;

public class InitConfig {
}
