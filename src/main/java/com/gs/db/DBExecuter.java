/*
 * Runs SQL and stored procedures over a JDBC Connection supplied by the caller, and wraps results
 * in SqlReturn or SpReturn objects. Every method except GetValue turns failures into DBException.
 * Plain queries and updates each use one Statement. A list of updates runs as one batch in a
 * manual transaction. Stored-procedure calls first build a JDBC escape string with one placeholder
 * per SpParam; StoreProcedure then binds inputs, registers outputs, executes inside the result-set
 * readers and only then reads output parameters, and that order must hold. Connections are never
 * closed here; the caller owns them.
 */
package com.gs.db;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

import oracle.jdbc.OracleTypes;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * 
 * 数据库相关公用方法
 * 
 */

public final class DBExecuter 
{
	/**
	 * Marker input value: an SpParam whose value equals this string is bound with setNull using
	 * its SQL type instead of being converted.
	 */
	public final static String NULL = "^^^###";


	/**
	 * Oracle driver's cursor type code, usable as an SpParam SQL type so that registerOutParameter
	 * declares a ref-cursor output.
	 */
	public static int OracleTypes_CURSOR = 	OracleTypes.CURSOR;

	
	
	/**
	 * 数据库类型
	 * 
	 * */

    public static int DATABASE_DRIVER_TYPE_SQLSERVER	=  0;	
    /**
     * Type codes passed as iDBType. The stored-procedure methods branch only on SQLSERVER, ORACLE
     * and MYSQL. Any other value gets the {?=call} shape; StoreProcedure then runs none of its
     * branches, so nothing is executed and an empty SpReturn comes back, while ExecStoreProcedure2
     * binds it like SQL Server.
     */
    public static int DATABASE_DRIVER_TYPE_ORACLE		=  1;
    public static int DATABASE_DRIVER_TYPE_DB2			=  2;
    public static int DATABASE_DRIVER_TYPE_MYSQL		=  3;
    public static int DATABASE_DRIVER_TYPE_FOXBASE		=  4;
    public static int DATABASE_DRIVER_TYPE_DBASE		=  5;
    public static int DATABASE_DRIVER_TYPE_ACCESS		=  4;    
    
    
    /**
     * 获取PO对应的指定属性
     * 
     * @param row PO对象
     * @param Property 列名 
     * @return 指定字段值
     */
    public static Object GetValue(Object row, String Property) throws Exception
    {
    	// Property names are lower-cased before the bean lookup, so "USER_NAME" reads the
    	// user_name property; a null name throws NullPointerException.
    	return PropertyUtils.getProperty(row, Property.toLowerCase());
    }
		
	/**
	 * 执行select SQL语句
	 * 
	 * @param sSQL SQL语句
	 * @param conn 连接
	 * @return 返回值
	 */
	public static SqlReturn ExecSelectSQL(String sSQL,
										  Connection conn)
									throws DBException
	{
		SqlReturn sq = new SqlReturn();
		
		Statement stmt = null;
		ResultSet rs   = null;
		try
		{
			stmt = conn.createStatement();
			rs   = stmt.executeQuery(sSQL);
			
			// rs is closed in finally straight after this, so SqlReturn can read rows only during
			// this call.
			sq.addResultSet(rs);
		}
		catch(Exception e)
		{
			// Any failure, including bad SQL or a null conn, is rethrown as DBException carrying
			// only the original message, not the cause.
			throw new DBException("ExecSQL(Select) Error :" + e.getMessage());
		}
		finally
		{
			try
			{
				rs.close();
			}
			catch(Exception e)
			{}
			
			try
			{
				if (stmt != null)
					stmt.close();
			}
			catch(Exception e)
			{
				// A close failure thrown from finally replaces any DBException already propagating
				// from the try block.
				throw new DBException("ExecSQL(stmt.close) Error :" + e.getMessage());
			}
		}
		
		return sq;
	}
	
	/**
	 * 执行select SQL语句
	 * 
	 * @param sSQL SQL语句
	 * @param conn 连接
	 * @return 返回值
	 */
	public static SqlReturn ExecSelectSQL(String sSQL,
										  Connection conn,
										  int timeout)
									throws DBException
	{
		SqlReturn sq = new SqlReturn();
		
		Statement stmt = null;
		ResultSet rs   = null;
		try
		{
			stmt = conn.createStatement();
			// The JDBC timeout is in seconds, with 0 meaning no limit. It must be set before
			// executeQuery to take effect.
			stmt.setQueryTimeout(timeout);
			rs   = stmt.executeQuery(sSQL);
			sq.addResultSet(rs);
		}
		catch(Exception e)
		{
			throw new DBException("ExecSQL(Select) Error :" + e.getMessage());
		}
		finally
		{
			try
			{
				rs.close();
			}
			catch(Exception e)
			{}
			
			try
			{
				if (stmt != null)
					stmt.close();
			}
			catch(Exception e)
			{
				throw new DBException("ExecSQL(Select) Error :" + e.getMessage());
			}
		}
		
		return sq;
	}

	public static SqlReturn ExecUpdateSQL(String sSQL,
								   Connection conn)
							throws DBException
	{
		SqlReturn sq = new SqlReturn();
		
		Statement stmt = null;
		try
		{
			stmt = conn.createStatement();
			
			// Stores the driver's update count, for example 0 for an UPDATE that matches no rows.
			sq.setAffectRowCount(stmt.executeUpdate(sSQL));
		}
		catch(Exception e)
		{
			throw new DBException("ExecSQL(Update) Error :" + e.getMessage());
		}
		finally
		{
			try
			{
				if (stmt != null)
					stmt.close();
			}
			catch(Exception e)
			{
				throw new DBException("ExecSQL(Update) Error :" + e.getMessage());
			}
		}
		
		return sq;
	}
	
	
	public static SqlReturn ExecUpdateSQLs(List<String> sSQL,
			                               Connection conn)
			                 throws DBException
		{
			SqlReturn sq = new SqlReturn();
			
			Statement stmt = null;
			try
			{
				// Manual commit makes the batch one transaction: either all statements commit, or
				// the catch rolls them all back.
				conn.setAutoCommit(false);		//提交开始，设定 commit 手工模式
				
				stmt = conn.createStatement();
				// An empty list adds nothing; the empty batch is still executed and committed, and
				// the recorded count is 0.
				if(sSQL != null && sSQL.size()>0)
				{
					for(int i=0;i<sSQL.size();i++)
					{
						stmt.addBatch(sSQL.get(i));
					}
				}
				stmt.executeBatch();			
				conn.commit();
				// Records the number of statements, not rows touched: three UPDATEs that each hit
				// 10 rows give 3. The per-statement counts from executeBatch are not kept.
				sq.setAffectRowCount(sSQL.size());
				
				conn.setAutoCommit(true);
											//提交结束，重置 commit 自动模式
			}
			catch(Exception e)
			{
				try 
				{
					// If rollback itself fails, its exception is thrown instead of the original
					// batch error.
					conn.rollback();
				} 
				catch (Exception ex) 
				{
					throw new DBException("ExecSQLs(Update) Error :" + ex.getMessage());
				}
				throw new DBException("ExecSQLs(Update) Error :" + e.getMessage());
			}
			finally
			{
				try
				{
					if (stmt != null)
						stmt.close();
					// Auto-commit is on after every call, whatever mode the connection had on
					// entry.
					conn.setAutoCommit(true);
				}
				catch(Exception e)
				{
					throw new DBException("ExecSQLs(Update) Error :" + e.getMessage());
				}
			}
			
			return sq;
		}


	public static SqlReturn ExecUpdateSQL(String sSQL,
							              Connection conn,
							              int timeout)
								throws DBException
	{
		SqlReturn sq = new SqlReturn();
		
		Statement stmt = null;
		try
		{
			stmt = conn.createStatement();
			// Same timeout rule as the select overload, applied here to executeUpdate.
			stmt.setQueryTimeout(timeout);			
			
			sq.setAffectRowCount(stmt.executeUpdate(sSQL));
		}
		catch(Exception e)
		{
			throw new DBException("ExecSQL(Update) Error :" + e.getMessage());
		}
		finally
		{
			try
			{
				if (stmt != null)
					stmt.close();
			}
			catch(Exception e)
			{
				throw new DBException("ExecSQL(Update) Error :" + e.getMessage());
			}
		}
		
		return sq;
	}



	/**
	 * 执行存储过程
	 * 
	 * @param spName 存储过程名
	 * @param params 存储参数数组
	 * @param conn  连接
	 * @param iDBType 数据库类型
	 * @return 返回值列表
	 */
	public static SpReturn ExecStoreProcedure (String spName,
								   				SpParam[] params,
								   				Connection conn,
								   				int iDBType)
						   				 throws DBException
	{
		SpReturn sp = null;
		// sparams collects each value in quotes, such as 'a','1', and is used only in the error
		// message.
		String sparams = "";
		String statement = "";
		
		
		try
		{
			//SP的参数
			for(int i=0; i< params.length; i++)
			{
				// The first parameter gets a bare placeholder and later ones a leading comma:
				// three params give "(?,?,?)" after wrapping, and an empty array gives "()".
				if (statement == "")
				{
					statement += "?";
					sparams += "'"+params[i].getValue()+"'" ;
				}
				else
				{
					statement += ",?";
					sparams += ",'"+params[i].getValue()+"'";
				}
			}
			
			statement = "("+statement+")";

			if (iDBType == DATABASE_DRIVER_TYPE_ORACLE)
			{
				// Oracle and MySQL use {call P (?,?,?)}; every other type uses {?=call P (?,?,?)},
				// whose leading ? is the return value that SetSQLSERVERParam registers at index 1.
				statement = "{call "+spName+" "+statement+"}";
			}
			else if (iDBType == DATABASE_DRIVER_TYPE_MYSQL)
			{
				statement = "{call "+spName+" "+statement+"}";
			}
			else
			{
				statement = "{?=call "+spName+" "+statement+"}";
			}
			// StoreProcedure prepares, binds, executes and collects results for the finished
			// escape string.
			sp = StoreProcedure(statement, params, conn, iDBType);

			return sp;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			// The message starts with the built call string, then names the procedure and its
			// quoted values, e.g. "{call P (?,?)}ExecStoreProcedure Error :<Exec P 'a','1'>"
			// followed by the cause text.
			throw new DBException(statement+"ExecStoreProcedure Error :<Exec " + spName +" " +sparams+">"+e.getMessage());
		}
	}

	public static SpReturn ExecStoreProcedure (String spName,
			                                   SpParam[] params,
			                                   Connection conn,
			                                   int iDBType,
			                                   int timeout)
		                                 throws DBException
    {
		SpReturn sp = null;
		String sparams = "";
		String statement = "";
		try
		{
			//SP的参数
			for(int i=0; i< params.length; i++)
			{
				if (statement == "")
				{
					statement += "?";
					sparams += "'"+params[i].getValue()+"'" ;
				}
				else
				{
					statement += ",?";
					sparams += ",'"+params[i].getValue()+"'";
				}
			}
			statement = "("+statement+")";

			if (iDBType == DATABASE_DRIVER_TYPE_ORACLE)
			{
				statement = "{call "+spName+" "+statement+"}";
			}
			else if (iDBType == DATABASE_DRIVER_TYPE_MYSQL)
			{
				statement = "{call "+spName+" "+statement+"}";
			}
			else
			{
				statement = "{?=call "+spName+" "+statement+"}";
			}
			// Same statement building as the four-argument overload; the timeout is passed on and
			// set on the CallableStatement.
			sp = StoreProcedure(statement, params, conn, iDBType,timeout);

			return sp;
		}
		catch(Exception e)
		{
			throw new DBException(statement+"ExecStoreProcedure Error :<Exec " + spName +" " +sparams+">"+e.getMessage());
		}
    }
	



	/**
	 * 执行存储过程
	 * 
	 * @param spName 存储过程名
	 * @param params 存储参数数组
	 * @param conn  连接
	 * @param iDBType 数据库类型
	 * @throws DBException 
	 */
	public static void ExecStoreProcedure2 (String spName,
											SpParam[] params,
											Connection conn,
											int iDBType)
						throws DBException
	{
		String sparams = "";
		String statement = "";
		CallableStatement sp = null;
		
		try
		{
			//SP的参数
			for(int i=0; i< params.length; i++)
			{
				if (statement == "")
				{
					statement += "?";
					sparams += "'"+params[i].getValue()+"'" ;
				}
				else
				{
					statement += ",?";
					sparams += ",'"+params[i].getValue()+"'";
				}
			}
			
			statement = "("+statement+")";

			if (iDBType == DATABASE_DRIVER_TYPE_ORACLE)
			{
				statement = "{call "+spName+" "+statement+"}";
			}
			else if (iDBType == DATABASE_DRIVER_TYPE_MYSQL)
			{
				statement = "{call "+spName+" "+statement+"}";
			}
			else
			{
				statement = "{?=call "+spName+" "+statement+"}";
			}
			
			// Unlike ExecStoreProcedure, this binds and executes directly and returns nothing, so
			// result sets, outputs and any return code are not read.
			sp = conn.prepareCall(statement);
			// MySQL shares the Oracle binding because its call has no leading return placeholder.
			// Other types use the SQL Server binding, which reserves index 1 for the return value.
			if (iDBType == DATABASE_DRIVER_TYPE_ORACLE || iDBType == DATABASE_DRIVER_TYPE_MYSQL)
			{
				SetOracleParam(sp, params);
			}
			else
			{
				SetSQLSERVERParam(sp, params);
			}
			sp.execute();
		}
		catch(Exception e)
		{
			throw new DBException(statement+"ExecStoreProcedure2 Error :<Exec " + spName +" " +sparams+">"+e.getMessage());
		}
		finally
		{
			try
			{
				if (sp != null)
					sp.close();
			} catch (SQLException ex)
			{
				throw new DBException("ExecStoreProcedure2 Error :"+ex.getMessage());
			}
		}
	}
	
	

	/**
	 * 
	 * 按数据库类型执行存储过程调用语句
	 * 
	 * @param statement 调用语句
	 * @param params 存储参数数组
	 * @param conn  连接
	 * @param iDBType 数据库类型
	 * @return 返回值列表
	 */
	private static SpReturn StoreProcedure (String statement,
									 SpParam[] params,
									 Connection conn,
									 int iDBType)
							 throws DBException
	{
		SpReturn sr = new SpReturn();
		
		CallableStatement sp = null;
		
		try
		{
			sp = conn.prepareCall(statement);
			
			// Each branch binds first; execute then runs inside getMSQLRs or getOracleRs. Output
			// parameters can be read only after that, so the reader calls must stay last.
			if (iDBType == DATABASE_DRIVER_TYPE_SQLSERVER)
			{
				SetSQLSERVERParam(sp,params);

				getMSQLRs(sp, sr);

			
				getMSQLOutParams(sp,params,sr);
			}
			else if (iDBType == DATABASE_DRIVER_TYPE_MYSQL)
			{
				// MySQL binds like Oracle but collects results like SQL Server, taking every
				// result set the call returns.
				SetOracleParam(sp,params);
				
				getMSQLRs(sp, sr);

				getOracleOutParams(sp,params,sr);
			}
			else if (iDBType == DATABASE_DRIVER_TYPE_ORACLE)
			{
				SetOracleParam(sp,params);
				
				// Reads one cursor from the parameter at index params.length, so the ref-cursor
				// output must be the last SpParam; with 3 params this is getObject(3).
				getOracleRs(sp, params.length, sr);
				
				getOracleOutParams(sp,params,sr);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw new DBException("StoreProcedure Error :"+e.getMessage());
		}
		finally
		{
			try
			{
				if (sp != null)
					sp.close();
			} catch (SQLException ex)
			{
				throw new DBException("StoreProcedure Error :"+ex.getMessage());
			}
		}

		
		
		return sr;
	}
	
	private static SpReturn StoreProcedure (String statement,
			                                SpParam[] params,
			                                Connection conn,
			                                int iDBType,
			                                int timeout)
		                              throws DBException
    {
		SpReturn sr = new SpReturn();

		CallableStatement sp = null;

		try
		{
			sp = conn.prepareCall(statement);
			// The timeout must be set before execution, which happens inside getMSQLRs or
			// getOracleRs.
			sp.setQueryTimeout(timeout);

			if (iDBType == DATABASE_DRIVER_TYPE_SQLSERVER)
			{
				//SQLSERVER 数据字段
				SetSQLSERVERParam(sp,params);
				//SP处理的结果
				getMSQLRs(sp, sr);
				getMSQLOutParams(sp,params,sr);
			}
			else if (iDBType == DATABASE_DRIVER_TYPE_MYSQL)
			{
				SetOracleParam(sp,params);
				
				getMSQLRs(sp, sr);
				
				getOracleOutParams(sp,params,sr);
			}
			else if (iDBType == DATABASE_DRIVER_TYPE_ORACLE)
			{
				//ORACLE 数据字段
				SetOracleParam(sp,params);
				//SP处理的结果
				getOracleRs(sp, params.length, sr);
				//输出的变量
				getOracleOutParams(sp,params,sr);
			}
		}
		catch(Exception e)
		{
			throw new DBException("StoreProcedure Error :"+e.getMessage());
		}
		finally
		{
			try
			{
				if (sp != null)
					sp.close();
			} catch (SQLException ex)
			{
				throw new DBException("StoreProcedure Error :"+ex.getMessage());
			}
		}

		return sr;
    }
	
	
	private static void SetSQLSERVERParam (CallableStatement sp,
 								    SpParam[] params)
								throws DBException
	{
		try
		{
			// Index 1 is the {?=call} return value, so parameter i binds at i+2: params[0] at 2
			// and params[2] at 4.
			sp.registerOutParameter(1,java.sql.Types.INTEGER);
		
			if (params != null)
			{
				for(int i=0; i< params.length; i++)
				{
					// 0 表示输入参数
					if (params[i].getType() == 0)
					{
						// Type 0 marks an input, and every other type is registered as an output.
						// An input equal to the NULL marker becomes SQL NULL of its own type.
						if (params[i].getValue().equals(DBExecuter.NULL))
						{
							sp.setNull(i+2, params[i].getSqlType());
						}
						else
						{
							switch (params[i].getSqlType())
							{
								case java.sql.Types.BIT:
								case java.sql.Types.TINYINT:
								case java.sql.Types.BIGINT:
								case java.sql.Types.INTEGER:
								{
									// An empty string binds 0; otherwise the text is parsed as a
									// long, so "12" binds 12 and "abc" fails as a SetParam Error.
									if (params[i].getValue().equals(""))
									{
										sp.setInt(i+2,0);	
									}
									else
									{
										sp.setLong(i+2,Long.parseLong(params[i].getValue()));
									}
									break;
								}                      							
								case java.sql.Types.CHAR:
								case java.sql.Types.VARCHAR:
								{
									sp.setString(i+2, params[i].getValue());
									break;									
								}
								case java.sql.Types.DECIMAL:
								case java.sql.Types.FLOAT:
								{
									// An empty string binds 0.0f; otherwise the text is parsed as
									// a double, so "3.5" binds 3.5.
									if (params[i].getValue().equals(""))
									{
										sp.setFloat(i+2, (float) 0.0);
									}
									else
									{
										sp.setDouble(i+2, Double.parseDouble(params[i].getValue()));
									}
									break;
								}
								case java.sql.Types.DATE:
								{
									// Dates are bound as text, which leaves the conversion to the
									// driver and database.
									sp.setString(i+2, params[i].getValue());
									break;
								}
								default:
								{
									sp.setString(i+2, params[i].getValue());
									break;
								}
							}
						}
					}
					else
					{
						// Outputs are registered with their own SQL type, and getMSQLOutParams
						// later reads them from the same i+2 index.
						sp.registerOutParameter(i+2,params[i].getSqlType());
					}
				}
			}
		}
		catch(Exception e)
		{
			throw new DBException("SetParam Error :"+e.getMessage());
		}
	}


	private static void SetOracleParam (CallableStatement sp,
			    						SpParam[] params)
								throws DBException
	{
		try
		{
			if (params != null)
			{
				for(int i=0; i< params.length; i++)
				{
					// 0 表示输入参数
					if (params[i].getType() == 0)
					{
						// Same rules as SetSQLSERVERParam but with no return slot: parameter i
						// binds at i+1, so params[0] is index 1.
						if (params[i].getValue().equals(DBExecuter.NULL))
						{
							sp.setNull(i+1, params[i].getSqlType());
						}
						else
						{
							switch (params[i].getSqlType())
							{
								case java.sql.Types.BIT:
								case java.sql.Types.TINYINT:
								case java.sql.Types.BIGINT:
								case java.sql.Types.INTEGER:
								{
									if (params[i].getValue().equals(""))
									{
										sp.setInt(i+1,0);	
									}
									else
									{
										sp.setLong(i+1,Long.parseLong(params[i].getValue()));
									}
									break;
								}                      							
								case java.sql.Types.CHAR:
								case java.sql.Types.VARCHAR:
								{
									sp.setString(i+1, params[i].getValue());
									break;									
								}
								case java.sql.Types.DECIMAL:
								case java.sql.Types.FLOAT:
								{
									if (params[i].getValue().equals(""))
									{
										sp.setFloat(i+1, (float) 0.0);
									}
									else
									{
										sp.setDouble(i+1, Double.parseDouble(params[i].getValue()));
									}
									break;
								}
								case java.sql.Types.DATE:
								{
									sp.setString(i+1, params[i].getValue());
									break;
								}
								default:
								{
									sp.setString(i+1, params[i].getValue());
									break;
								}
							}
						}
					}
					else
					{
						sp.registerOutParameter(i+1,params[i].getSqlType());
					}
				}
			}
		}
		catch(Exception e)
		{
			throw new DBException("SetParam Error :"+e.getMessage());
		}
	}

	
	private static void getMSQLRs (CallableStatement sp,
								   SpReturn sr)
						     throws DBException
	{
		boolean hasResultSet = false;
		
		ResultSet rst =null;
		
		try
		{
			// execute() returns true when the first result is a result set. The loop adds each
			// one, then moves on with getMoreResults.
			hasResultSet = sp.execute();
			while( hasResultSet)
			{
				rst = sp.getResultSet();
				sr.addResultSet(rst);
				// Each result set is closed straight after addResultSet, so SpReturn must read it
				// during that call.
				rst.close();
				// getMoreResults also returns false when the next result is an update count, so
				// results that come after an update count are not collected.
				hasResultSet = sp.getMoreResults();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw new DBException("getRs Error :"+e.getMessage());
		}
		finally
		{
			try
			{
				if (rst != null)
					rst.close();
			}
			catch(Exception e)
			{
				throw new DBException("getRs Error :"+e.getMessage());
			}
		}
	}
	
	private static void getOracleRs (CallableStatement sp,
									 int ret,
									 SpReturn sr)
						       throws DBException
	{
		ResultSet rst = null;
		
		try
		{
			sp.execute();
			// ret is the 1-based index of the cursor output. If that parameter is not a cursor,
			// the cast fails and surfaces as a getRs Error.
			rst = (ResultSet) sp.getObject(ret);
			sr.addResultSet(rst);
			rst.close();
		}
		catch(Exception e)
		{
			throw new DBException("getRs Error :"+e.getMessage());
		}
		finally
		{
			try
			{
				if (rst != null)
					rst.close();
			}
			catch(Exception e)
			{
				throw new DBException("getRs Error :"+e.getMessage());
			}
		}
	}
		
	
	
	private static void getMSQLOutParams (CallableStatement sp,
										  SpParam[] params,
										  SpReturn sr)
							   		 throws DBException
	{
		try
		{
			// The return code at index 1 is always added first, so output position 0 is the return
			// value and declared outputs follow in parameter order.
			sr.addOutputParam(Integer.toString(sp.getInt(1)));
			
			SpParam param = null;
			
			for(int i=0; i< params.length; i++)
			{
				param = params[i];
				
				if (param.getType() != 0)
				{
					// Integer types are read with getLong, so a NULL integer output appears as
					// "0"; other types use getString, which gives null for SQL NULL.
					switch (param.getSqlType())
					{
						case java.sql.Types.DECIMAL:
						case java.sql.Types.FLOAT:
						{
							sr.addOutputParam(sp.getString(i+2));
							break;
						}
						case java.sql.Types.BIT:
						case java.sql.Types.TINYINT:
						case java.sql.Types.BIGINT:
						case java.sql.Types.NUMERIC:
						case java.sql.Types.INTEGER:
						{
							sr.addOutputParam(Long.toString(sp.getLong(i+2)));
							break;
						}
						
						case java.sql.Types.DATE:
						{
							sr.addOutputParam(sp.getString(i+2)); 
							break;
						}
						case java.sql.Types.CHAR:
						case java.sql.Types.VARCHAR:
						{
							sr.addOutputParam(sp.getString(i+2));
							break;
						}
						default:
						{
							sr.addOutputParam(sp.getString(i+2));
							break;
						}
					}
				}
			}
		}
		catch(Exception e)
		{
			throw new DBException("getOutParameters Error:"+e.getMessage());
		}
	}
	
	private static void getOracleOutParams (CallableStatement sp,
				  							SpParam[] params,
				  							SpReturn sr)
					   		     throws DBException
	{
		try
		{
			SpParam param = null;
			
			for(int i=0; i< params.length; i++)
			{
				param = params[i];
				
				if (param.getType() != 0)
				{
					// There is no return code here, so only declared outputs are added, in
					// parameter order from index i+1. NUMERIC is not in the integer group and is
					// read through getString by the default branch.
					switch (param.getSqlType())
					{
						case java.sql.Types.DECIMAL:
						case java.sql.Types.FLOAT:
						{
							sr.addOutputParam(sp.getString(i+1));
							break;
						}
						case java.sql.Types.BIT:
						case java.sql.Types.TINYINT:
						case java.sql.Types.BIGINT:
						case java.sql.Types.INTEGER:
						{
							sr.addOutputParam(Long.toString(sp.getLong(i+1)));
							break;
						}
						
						case java.sql.Types.DATE:
						{
							sr.addOutputParam(sp.getString(i+1));
							break;
						}

						
						case java.sql.Types.CHAR:
						case java.sql.Types.VARCHAR:
						{
							sr.addOutputParam(sp.getString(i+1));
							break;
						}
						default:
						{
							sr.addOutputParam(sp.getString(i+1));
							break;
						}
					}
				}
			}
		}
		catch(Exception e)
		{
			throw new DBException("getOutParameters Error:"+e.getMessage());
		}
	}
}
