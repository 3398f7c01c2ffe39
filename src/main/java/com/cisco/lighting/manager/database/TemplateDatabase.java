/*
 * Stores named templates in the "template" table, each with a global content and an interface
 * content. saveTemplate updates the row with the same name or inserts one, deleteTemplate removes
 * rows by name, and loadTemplates reads every row through request code 0. When the table is empty
 * and the PreferencesManager first-load flag is still set, loadTemplates clears the flag and seeds
 * the table from the asset files under templates/interfaces and templates/global.
 */
package com.cisco.lighting.manager.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.cisco.lighting.config.Config;
import com.cisco.lighting.controller.model.Template;
import com.cisco.lighting.manager.wireless.HtmlReportUtility;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 	All the database related operations for {@link Template}'s are taken care here.
 *
 */
public class TemplateDatabase extends AbstractDatabaseComponent
{
	/**
	 * "template"
	 */
	private static final String TABLE_NAME = "template";
	
	private static final String COLUMN_TEMPLATE_NAME = "template_name";
	private static final String COLUMN_TEMPLATE_GLOBAL_CONTENT = "template_global_content";
	private static final String COLUMN_TEMPLATE_INTERFACE_CONTENT = "template_interface_content";
	
	/**
	 * Positions follow PROJECTION, with _ID at 0.
	 */
	private static final int INDEX_TEMPLATE_NAME = 1;
	private static final int INDEX_TEMPLATE_GLOBAL_CONTENT = 2;
	private static final int INDEX_TEMPLATE_INTERFACE_CONTENT = 3;
	
	private static final String[] PROJECTION = new String[] { BaseColumns._ID, COLUMN_TEMPLATE_NAME,
			COLUMN_TEMPLATE_GLOBAL_CONTENT, COLUMN_TEMPLATE_INTERFACE_CONTENT};
	
	private static final String TAG = "TemplateDatabase";
	
	@Override
	protected String[] getColumnNames()
	{
		return PROJECTION;
	}

	@Override
	protected String[] getColumnTypes()
	{
		// There is one type for each PROJECTION column, in the same order.
		return new String[]{"INTEGER PRIMARY KEY AUTOINCREMENT","TEXT","TEXT","TEXT"};
	}

	@Override
	protected String getTableName()
	{
		return TABLE_NAME;
	}

	@Override
	protected Object onQueryResult(int requestId, Cursor cursor)
	{
		// Only request code 0 is handled; any other code returns null.
		Object object = null;
		switch(requestId)
		{
			case 0:
				// The list is empty when the cursor is null or has no rows.
				ArrayList<Template> list = new ArrayList<Template>();
				
				if (null != cursor)
				{
					if(cursor.moveToFirst()) 
					{
						do 
						{
							list.add(buildTemplate(cursor));

						} while (cursor.moveToNext());
					}
					
					cursor.close();
				}
				
				object = list;
				break;
		}
		
		return object;
	}

	private Template buildTemplate(Cursor cursor)
	{
		String name = cursor.getString(INDEX_TEMPLATE_NAME);
		String globalContent = cursor.getString(INDEX_TEMPLATE_GLOBAL_CONTENT);
		String interfaceContnet = cursor.getString(INDEX_TEMPLATE_INTERFACE_CONTENT);
		
		Template template = new Template(name, globalContent, interfaceContnet);
		
		return template;
	}
	
	/**
	 * Updates the template with the same name, or inserts it if none exists.
	 * 
	 * @param template
	 */
	public void saveTemplate(Template template)
	{
		// The name is the key: the row with the same name is updated, and a row is inserted only
		// when the update gives zero. All three columns are always written, so a null content
		// overwrites whatever content was stored before.
		String where = COLUMN_TEMPLATE_NAME + "=?";
		String[] whereValues = { template.getName() };
		
		ContentValues values = new ContentValues();
		values.put(COLUMN_TEMPLATE_GLOBAL_CONTENT, template.getGlobalContent());
		values.put(COLUMN_TEMPLATE_INTERFACE_CONTENT, template.getInterfaceContent());
		values.put(COLUMN_TEMPLATE_NAME, template.getName());
		
		int updated = update(values, where, whereValues);
		if (updated == 0)
		{
			insert(values);
		}
	}
	
	public void deleteTemplate(Template template)
	{
		// Removes every row with this name.
		String where = COLUMN_TEMPLATE_NAME + "=?";
		String[] whereValues = { template.getName() };
		
		delete(where, whereValues);
	}

	@Override
	public Object getEntry(Object object)
	{
		// The argument is ignored, and every template is returned.
		return loadTemplates();
	}
	
	/**
	 * Query all Templates. On the first load with an empty table, the
	 * templates bundled in the assets are saved and returned.
	 * 
	 * @return
	 */
	public ArrayList<Template> loadTemplates()
	{
		// Request code 0 turns the rows into Template objects.
		ArrayList<Template> templateArrayList = (ArrayList<Template>) querry(null, null,null, null,null, 0);
		ArrayList<Template> tArrayList = new ArrayList<Template>(); 
		
		if ( null == templateArrayList || templateArrayList.isEmpty())
		{		
			// The flag is checked and cleared before the assets are read, so seeding is not tried
			// again after an IOException, and a table emptied later returns an empty list instead
			// of being reseeded.
			if ( ! PreferencesManager.isLoadingTemplateFirstTime(mContext) ) return tArrayList;
			
			PreferencesManager.setLoadingTemplateFirstTime(mContext,false);
			
			try
			{
				// Each file name becomes the template name. For example, an interfaces file "a"
				// becomes Template("a", null, content); if the global folder also holds "a",
				// saveTemplate matches the name and overwrites that row with a null interface
				// content, although both templates are added to the returned list.
				String[] files = mContext.getResources().getAssets().list("templates/interfaces");
				if ( null != files && files.length > 0 )
				{
					for (String file : files)
					{
						String content = loadTemplateFile("templates/interfaces" + "/" + file);
						Template template = new Template(file, null, content);
						saveTemplate(template);
						tArrayList.add(template);
					}
				}
				
				files = mContext.getResources().getAssets().list(
						"templates/global");
				if (null != files && files.length > 0)
				{
					for (String file : files)
					{
						String content = loadTemplateFile("templates/global" + "/" + file);
						Template template = new Template(file, content, null);
						saveTemplate(template);
						tArrayList.add(template);
					}
				}
			} catch (IOException e)
			{
				// An IOException stops the remaining files from loading, but templates already
				// saved stay in the table.
				Config.error(TAG, "Exception in getAllTemplates ", e);
			}
		} else tArrayList = templateArrayList;
		return tArrayList;
	}
	
	public String loadTemplateFile(String inFile)
	{
		// The empty string is returned when the asset cannot be read, so that template is saved
		// with empty content.
		String tContents = "";
        try 
        {
            tContents = HtmlReportUtility.readFileFromAsset(mContext, inFile);
        } catch (IOException e)
        {
        	Config.error(TAG, "exception in loadTemplateFile", e);
        }
        return tContents;
    }

	@Override
	protected String alterTable() {
		// No ALTER statement is supplied for this table.
		return "";
	}

}
