/*
 * Builds the version-check endpoint by appending a fixed path to the base URL that DomainManager
 * returns.
 */
package org.pelnorex.yzwsylive.request;

import org.pelnorex.yzwsylive.util.DomainManager;

public class ApiUrls {

    public static final String versionUrl() {
        return DomainManager.getBaseUrl() + "/api/get_version.php";
    }
}
