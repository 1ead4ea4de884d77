// Stand-in for the cloud drive's sign-in SDK (not served by any registry): the signed-in account.
package com.baidu.sapi2;

public class SapiAccount {
    public String uid;
    public String username;
    public String email;
    public String bduss;
}
