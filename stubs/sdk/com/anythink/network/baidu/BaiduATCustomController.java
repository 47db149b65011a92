// Stand-in of the Taku/AnyThink Baidu adapter's privacy controller (com.anythink.network.baidu.BaiduATCustomController):
// the permissions the Baidu SDK may use; each is allowed unless a subclass says otherwise.
package com.anythink.network.baidu;

public class BaiduATCustomController {
    public boolean getPermissionAppList() {
        return true;
    }

    public boolean getPermissionAppUpdate() {
        return true;
    }

    public boolean getPermissionDeviceInfo() {
        return true;
    }

    public boolean getPermissionLocation() {
        return true;
    }

    public boolean getPermissionReadDeviceID() {
        return true;
    }

    public boolean getPermissionRunningApp() {
        return true;
    }

    public boolean getPermissionStorage() {
        return true;
    }
}
