// Stand-in for the analytics SDK (not served by any registry): the app's hook that hands the
// engine the ids and the user it adds to each event.
package com.g.is;

public abstract class AppCustomController {

    public abstract String getSmId();

    public abstract String getOaid();

    public abstract UserInfo getUserInfo();
}
