/*
 * Enums naming the registration kind and login outcome reported to CPS SDKs.
 */
package com.yuedong.sdkpubliclib.cps;

public class CPSType {
    public enum RegisterType { mobile }

    public enum LoginState { Success }
}
