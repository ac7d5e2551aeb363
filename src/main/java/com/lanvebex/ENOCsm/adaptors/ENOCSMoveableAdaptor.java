package com.lanvebex.ENOCsm.adaptors;

import com.lanvebex.ENOCsm.implement.ENOCSOCDXRoleEnum;
import com.lanvebex.ENOCsm.interfaces.Json;
import com.lanvebex.ENOCsm.interfaces.X3DENOIMoveable;
import com.lanvebex.ENOCsm.interfaces.X3DENOIRole;
import com.lanvebex.ENOCsm.services.ENOCSCommonServices;
import com.matrixone.apps.domain.DomainObject;

import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObjectBuilder;

import java.util.Iterator;

import matrix.db.Context;
import matrix.db.Relationship;
import matrix.util.MatrixException;
import matrix.util.StringList;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Base for moving one object, plus any extra objects and relationships that complete adds, into
 * another collaborative space. Subclasses override complete to add those ids.
 */
public abstract class ENOCSMoveableAdaptor implements X3DENOIMoveable {

    /** Logger **/
    protected static XLogger _trace = XLoggerFactory.getXLogger(ENOCSMoveableAdaptor.class);

    /** ID of 3DExp element **/
    protected String _id;

    /** context **/
    protected Context _context;

    /** list of ids of the objects to move **/
    protected StringList _listIds;

    /**
     * 
     * @param context object of matrix.db.Context call by the webservice
     */
    public ENOCSMoveableAdaptor(Context context, String id) {
        this._id = id;
        _listIds = new StringList();
        this._context = context;
    }

    /**
     * complete the list with extra ids
     * @param listIds list of ids call by the webservice
     * @param listRelsID list of extra relationship id
     * @throws MatrixException iif get extra object failed
     */
    public void complete(StringList listIds, StringList listRelsID) throws MatrixException {

    }

    /**
     * move the object and his attach explorer information to another CS
     * @param projectidsource id of actual folder contain the object
     * @param projectiddest id of target folder where you want to move the object
     * @throws MatrixException if id is empty, the role is invalid or the move failed
     */
    public void move(String projectidsource, String projectiddest) throws MatrixException {
        // Only the empty string is rejected here, and this happens before any database access.
        if("".equals(this._id)) {
            throw new MatrixException("Invalid parameter");
        }

        // The owning organization is read once from the main object and then applied to every
        // moved object and relationship.
        String sOwner = "";
        try {
            DomainObject doProj = new DomainObject(this._id);
            doProj.open(this._context);
            sOwner = doProj.getOrganizationOwner(this._context).getName();
        } catch(Exception e) {
            _trace.error("Fail getting object " + this._id, e);
            throw new MatrixException(e);
        }

        String login = this._context.getUser();
        X3DENOIRole userRole = ENOCSCommonServices.getRoleOfUser(this._context, login, projectidsource, false);

        // user must be leader of the source and admin
        if(!(userRole.getName().equals(ENOCSOCDXRoleEnum.LEADER.name) && ENOCSCommonServices.isUserAdmin(this._context, login))) {
            throw new MatrixException("Invalid role");
        }

        // The destination check is looser than the source check: author or leader is enough, and
        // no admin right is needed.
        userRole = ENOCSCommonServices.getRoleOfUser(this._context, login, projectiddest, false);

        if(!userRole.getName().equals(ENOCSOCDXRoleEnum.AUTHOR.name) && !userRole.getName().equals(ENOCSOCDXRoleEnum.LEADER.name)) {
            throw new MatrixException("Invalid role");
        }

        // The main id goes in before complete runs, so it is always first in the list and is moved
        // first.
        this._listIds.add(this._id);
        StringList listRelsID = new StringList();
        //Complete the list with extra object
        this.complete(this._listIds, listRelsID);

        _trace.debug("Completion ok, number of objects to move : " + this._listIds.size());

        // Transaction start
        boolean bStarted = false;
        if(!this._context.isTransactionActive()) {
            // A transaction is started only when none is active. Otherwise the moves run inside
            // the caller's transaction.
            this._context.start(true);
            bStarted = true;
        }

        try {
        for(int i = 0; i < this._listIds.size(); i++) {
            String objID = (String)this._listIds.get(i);
            DomainObject doObject = null;
            try {
                doObject = new DomainObject(objID);
            } catch(Exception e) {
                throw new MatrixException(e);
            }
            doObject.open(this._context);
            doObject.setPrimaryOwnership(this._context, projectiddest, sOwner);

            // Touch the object by rewriting its description
            String sDescr = doObject.getDescription(this._context);
            // Writing a different value and then restoring the original leaves the description
            // unchanged while still recording a modification on the object.
            doObject.setDescription(this._context, "Temp description");
            doObject.setDescription(this._context, sDescr);
        }
        //Update Relationship ownership
        for(int i = 0; i < listRelsID.size(); i++) {
            String relID = (String)listRelsID.get(i);
            Relationship relOject = null;
            try {
                relOject = new Relationship(relID);
            } catch(Exception e) {
                throw new MatrixException(e);
            }
            relOject.open(this._context);

            // Relationships get the same organization as the objects and the destination as their
            // project.
            relOject.setOwnership(this._context, false, true, true, null, sOwner, projectiddest);
        }
        } catch(MatrixException e) {
            if(bStarted) {
                this._context.abort();
            }
            throw e;
        }
        // transaction commit
        if(bStarted) {
            this._context.commit();
        }
        _trace.debug("Move finish");
    }

    /**
     * Call to get a JSON ObjectBuilder witch contain the object format for webservices
     * @return JSON ObjectBuilder
     */
    public JsonObjectBuilder getJson() {
        return this.getJson(new StringList(), true);
    }

    /**
     * Both parameters are ignored, and the result is always {"ids":[...]} in list order. For
     * example, the main id plus two extras from complete gives three ids.
     */
    public JsonObjectBuilder getJson(StringList listKeys, boolean exclude) {
        JsonObjectBuilder job = Json.createObjectBuilder();
        JsonArrayBuilder tab = Json.createArrayBuilder();
        Iterator it = this._listIds.iterator();
        while(it.hasNext()) {
            String value = (String)it.next();
            tab.add(value);
        }
        job.add("ids", tab);
        return job;
    }
}
