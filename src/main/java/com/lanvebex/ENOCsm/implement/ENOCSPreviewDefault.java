/*
 * Preview with no behavior of its own; get and everything else come from the inherited adaptor.
 */
package com.lanvebex.ENOCsm.implement;

import com.lanvebex.ENOCsm.adaptors.ENOCSPreviewAdaptor;

import matrix.db.Context;

class ENOCSPreviewDefault extends ENOCSPreviewAdaptor {

    //Constructor with standard values
    public ENOCSPreviewDefault(Context c) {
        super(c);
    }
}
