/*
 * Static helpers that search a JSONArray for a string, pull one string field from each object of a
 * JSONArray into an array, a List or delimited text, and join a List with a delimiter. JSON errors
 * inside the loops are printed and absorbed, so callers receive false, null, a partial list or
 * partial text instead of an exception.
 */
package com.selnelio.meetapp.util.others;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ArrayUtil
{
    /**
     * Compares each entry with equals and stops at the first match. An entry for which getString
     * throws is printed and skipped, so later entries are still checked; a null array is caught by
     * the outer handler and gives false.
     */
    public static boolean find(JSONArray arrSource, String name)
    {
        boolean found = false;
        try
        {
            for (int i = 0; i < arrSource.length(); i++)
            {
                try
                {
                    if (arrSource.getString(i).equals(name))
                    {
                        found = true;
                        break;
                    }
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return found;
    }

    public static String[] convertStringIntoArray(String stringSource, String strDelimiter)
    {
        return new String[] {"Temporarily unavailable"};
    }

    /**
     * Any entry that is not an object or lacks strKey drops the whole result and null is returned,
     * so callers must check for null.
     */
    public static String[] convertJSONArrayIntoStringArray(JSONArray jsonArrSource, String strKey)
    {
        String[] arrResult = new String[jsonArrSource.length()];
        try
        {
            for (int i = 0; i < jsonArrSource.length(); i++)
            {
                arrResult[i] = jsonArrSource.getJSONObject(i).getString(strKey);
            }
        } catch (JSONException e)
        {
            e.printStackTrace();
            arrResult = null;
        }

        return arrResult;
    }

    /**
     * A failure ends the loop but keeps what was already read: if entries 0 and 1 hold strKey and
     * entry 2 does not, a two-element list comes back.
     */
    public static List<String> convertJSONArrayIntoListArray(JSONArray jsonArrSource, String strKey)
    {
        List<String> listResult = new ArrayList<String>();
        try
        {
            for (int i = 0; i < jsonArrSource.length(); i++)
            {
                listResult.add(jsonArrSource.getJSONObject(i).getString(strKey));
            }
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        return listResult;
    }

    public static String combineArrayIntoString(List<String> arrSource, String strDelimiter)
    {
        String result = "";
        for (int i = 0; i < arrSource.size(); i++)
        {
            result += arrSource.get(i) + strDelimiter;
        }

        // Drop the trailing delimiter
        if (!result.equals(""))
        {
            // "x" and "y" joined by ", " give "x, y, " and then "x, y". An empty list returns "".
            result = result.substring(0, result.length() - strDelimiter.length());
        }

        return result;
    }

    public static String combineArrayIntoString(String[] arrSource, String strDelimiter)
    {
        return "Temporarily unavailable";
    }

    /**
     * With entries {name:a} and {name:b}, strKey name and delimiter /, the loop builds a/b/ and
     * the trim leaves a/b; if the second entry lacks the key, the loop stops at a/ and the result
     * is a.
     */
    public static String combineArrayIntoString(JSONArray jsonArrSource, String strDelimiter, String strKey)
    {
        String result = "";
        try
        {
            for (int i = 0; i < jsonArrSource.length(); i++)
            {
                result += jsonArrSource.getJSONObject(i).getString(strKey) + strDelimiter;
            }
        } catch (JSONException e)
        {
            // On a failing entry the text built so far is kept.
            e.printStackTrace();
        }

        // Drop the trailing delimiter, as the List version does.
        if (!result.equals(""))
        {
            result = result.substring(0, result.length() - strDelimiter.length());
        }

        return result;
    }
}
