/*
 * Provides CSS record requests through one shared instance, filling in the base class's single-tag
 * and list request builders with the ns:getCss, ns:removeCss and ns:listCss method names. Lookups
 * and removals go through the default context, and removals are flagged as updates. The
 * name-and-pkid listing is handed to the SQL query handle.
 */
package com.cisco.config.axl;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

public final class CCMCSSSOAPAdmin extends CCMBaseSOAPAdmin
{
	/**
	 * Created when the class loads, which also runs the base constructor that builds doc.
	 */
	private static final CCMCSSSOAPAdmin cssAdmin = new CCMCSSSOAPAdmin();

	/**
	 * Private constructor to prevent instantiation
	 */
	private CCMCSSSOAPAdmin()
	{
	}

	public static CCMCSSSOAPAdmin getHandle()
	{
		return cssAdmin;
	}

	public Element getCSSByName(String name) throws AXLException
	{
		return createElementSOAPRequest(
			"ns:getCss",
			"name",
			name,
			CCMAXLExecutionContext.DEFAULT_CONTEXT,
			false);
	}

	/**
	 * The same getCss request as getCSSByName, keyed by uuid instead of name.
	 */
	public Element getCSSById(String id) throws AXLException
	{
		return createElementSOAPRequest(
			"ns:getCss",
			"uuid",
			id,
			CCMAXLExecutionContext.DEFAULT_CONTEXT,
			false);
	}

	/**
	 * True only when the reply is not an error and its return text is true.
	 */
	public boolean removeCSSByName(String name) throws AXLException
	{
		return createBooleanSOAPRequest(
			"ns:removeCss",
			"name",
			name,
			CCMAXLExecutionContext.DEFAULT_CONTEXT,
			true);
	}

	public boolean removeCSSById(String id) throws AXLException
	{
		return createBooleanSOAPRequest(
			"ns:removeCss",
			"uuid",
			id,
			CCMAXLExecutionContext.DEFAULT_CONTEXT,
			true);
	}

	public boolean addCSS()
	{
		return false;
	}

	public boolean updateCSS()
	{
		return false;
	}

	// Returns list of CSSs based on given search criteria and also
	// what data needs to be returned back (eg: multiple fields) for each
	// CSS
	public Element listByName(String searchString) throws AXLException
	{

		List<String> columnNames = new ArrayList<String>();
		columnNames.add("name");

		List<String> columnData = new ArrayList<String>();
		// Each requested column is sent as an element whose text is "?", paired by index with
		// columnNames.
		columnData.add("?");

		return createElementSOAPRequestForListByEntity(
			"ns:listCss",
			"searchCriteria",
			"name",
			searchString,
			"returnedTags",
			columnNames,
			columnData,
			CCMAXLExecutionContext.DEFAULT_CONTEXT,
			false);
	}

	// List CSSs returning only the UUID and Name
	public String[][] listByNameOnlyUUIDAndName() throws AXLException
	{
		// Does not use listCss; it returns whatever the SQL handle gives for a query of name and
		// pkid, in that column order.
		String sqlQuery = "select name,pkid from callingsearchspace";
		return CCMExecuteSQLQuerySOAPAdmin.getHandle().executeSQLQuery(sqlQuery);
	}

}
