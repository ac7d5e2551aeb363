/*
 * Package-private concrete class that only passes the user's context to its adaptor base class and
 * adds no behaviour of its own.
 */
package com.lanvebex.ENOCsm.implement;

import com.lanvebex.ENOCsm.adaptors.ENOCSCollaborativeSpaceAdaptor;

import matrix.db.Context;

/**
 * 
 *
 * ENOCSCollaborativeSpace
 */
class ENOCSCollaborativeSpace extends ENOCSCollaborativeSpaceAdaptor
{
    /**
     * Constructor
     * 
     * @param iContext : user's context
     */
    public ENOCSCollaborativeSpace(Context iContext)
    {
        super(iContext);
    }


}
