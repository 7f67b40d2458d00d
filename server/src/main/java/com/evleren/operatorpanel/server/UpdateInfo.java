/*
 * Bundles three strings describing an update into public fields, which callers may read or
 * overwrite freely.
 */
package com.evleren.operatorpanel.server;

/**
 * Plain holder of an update's version, revision and company id. The owner is not kept.
 */
final class UpdateInfo
{

    public UpdateInfo(UpdateManager owner, String versionParam, String revisionParam, String companyIdParam)
    {
        version = null;
        revision = null;
        companyId = null;
        // Any of the three values may be null, since nothing is checked.
        version = versionParam;
        revision = revisionParam;
        companyId = companyIdParam;
    }

    public String version;
    public String revision;
    public String companyId;
}
