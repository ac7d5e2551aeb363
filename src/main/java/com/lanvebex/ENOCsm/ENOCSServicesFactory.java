/*
 * Static factory for service objects. createContentServices builds an ENOCSContentServices bound
 * to the given context, while the storage, space and members methods return null.
 */
package com.lanvebex.ENOCsm;

import javax.servlet.http.HttpServletRequest;

import matrix.db.Context;

/**
 * Factory of services type.
 * 
 */
public class ENOCSServicesFactory {

	public static Object createStorageServices(Context ctx) {
		return null;
	}

	public static Object createSpaceServices(Context ctx, HttpServletRequest paramServletRequest) {
		return null;
	}

	public static ENOICSContentServices createContentServices(Context ctx) {
		return new ENOCSContentServices(ctx);
	}

	public static Object createMembersServices(Context ctx) {
		return null;
	}
}
