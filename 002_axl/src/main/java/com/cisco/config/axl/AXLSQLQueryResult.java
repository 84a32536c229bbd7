/*
 * Row 0 of the wrapped array is treated as the header of column names, and data rows start at
 * index 1.
 */
package com.cisco.config.axl;

/**
 * This component provides a thin wrapper around the very often used two-dimensional String array resulting from SQl query responses.
 * 
 */
public class AXLSQLQueryResult
{
	/**
	 * Maximum characters of each cell that toString prints before appending "...".
	 */
	private static final int LIMIT=50;
  private AXLSQLQueryResult(){}
	private String result[][] = null;
  
  public AXLSQLQueryResult(String results[][]){this.result = results;}

  /**
   * Row numbers are zero-based over data rows only. With a header plus two data rows (length 3),
   * row 1 reads result[2], and row 2 fails because 3 < 3 is false. Requires at least one array
   * present, since result[0] is read.
   */
  public String getResult(int row, int col)
	{
		if((row >= 0) && (row+1 < result.length) && (col >= 0) && (col < result[0].length))
			return result[row+1][col];
		else
			throw new IndexOutOfBoundsException("Row: "+row+",Col: "+col+",MaxRow: "+(result.length-2)+",MaxCol: "+(result[0].length-1));
  }

  /**
   * Case-insensitive match against the header row; it returns -1 when nothing matches, which makes
   * the name-based getResult throw IndexOutOfBoundsException.
   */
  public int getColumnIndexByName(String columnName)
  {
    int index = -1;

    if(columnName == null)
      throw new NullPointerException("Column name is null.");

    for(int i=0, len=result[0].length;i<len;i++)
      if(result[0][i].equalsIgnoreCase(columnName))
        return i;    
       
    return index;    
  }

  public String getResult(int row, String columnName)
  {
    int col = getColumnIndexByName(columnName);
    return getResult(row, col);
  }
  
  /**
   * Counts data rows only, excluding the header.
   */
  public int size()
	{return (result.length - 1);}
	
	public int width()
  {
    if (result.length > 0)
      return result[0].length;
    return 0;
  }
	
  /**
   * Reads from the first data row, a shorthand for single-row results.
   */
  public String getResult(int col)
  {return getResult(0, col);}
  
  public String getResult(String columnName)
  {return getResult(0, columnName);}
  
  @Override
  public String toString()
  {
    // Prints every row including the header. A 60-character cell becomes its first 50 characters
    // followed by "...".
    StringBuffer buf = new StringBuffer("results: [");
    boolean firstRow = true;    
    boolean firstCol = true;
    String truncString = null;

    for(int row = 0; row < result.length; ++row)
    {
      if(firstRow)
      {
        buf.append("[");
        firstRow = false;
      }
      else
      {
        buf.append(",[");
      }
      
      firstCol = true;
      
      for(int col = 0; col < result[0].length; ++col)
      {
        truncString = result[row][col];
        if (truncString.length() > LIMIT)
          truncString = truncString.substring(0, LIMIT) + "...";
        if(firstCol)
        {
          buf.append(truncString);
          firstCol = false;
        }
        else
        {
          buf.append(",").append(truncString);
        }
      }
      buf.append("]");
    }

    return buf.append("]").toString();
  }
}
