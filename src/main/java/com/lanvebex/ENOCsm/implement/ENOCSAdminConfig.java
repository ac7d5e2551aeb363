package com.lanvebex.ENOCsm.implement;

import com.lanvebex.ENOCsm.adaptors.ENOCSAdminConfigAdaptor;

import matrix.db.Context;

/**
 * ENOCSAdminConfig
 * @see ENOCSAdminConfigAdaptor
 */
public class ENOCSAdminConfig extends ENOCSAdminConfigAdaptor
{
    /**
     * Constructor
     * 
     * @param iContext : the user's context
     */
    public ENOCSAdminConfig(Context iContext)
    {
        // Adds nothing; all behavior comes from ENOCSAdminConfigAdaptor for this context.
        super(iContext);
     }
}
