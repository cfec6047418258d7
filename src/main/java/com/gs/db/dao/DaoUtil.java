/*
 * A static front for database calls that passes each one to a replaceable DaoManager, which starts
 * as a DaoJDBCManager. It also buffers writes: insert puts SQL strings in a queue, and scan starts
 * a background thread that, every interval, drains the queue and runs all queued statements as one
 * batch through dbExe(List). insert can be called before scan, but nothing queued is executed
 * until scan has been started.
 */
package com.gs.db.dao;

import com.gs.db.database.BizDBResult;
import com.taltania.util.logger.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 接口操作工具类
 */
public class DaoUtil {

	// Log Processor
	public static Logger logger = null;
	private static DaoManager dm = new DaoJDBCManager();
	// 插入SQL缓存队列
	private static BlockingQueue<String> sqlQueue = new LinkedBlockingQueue<String>();

	static {
		logger = Logger.getLogger("DB");
	}

	public static void setDaoManager(DaoManager _dm) {
		// Replaces the manager for every later call, including the batches run by the scan thread.
		dm = _dm;
	}

	public static BizDBResult dbExe(String sp, Object[] params) {
		return dm.dbExe(sp, params);
	}

	/**
	 * 批量执行语法
	 * 
	 * @param sqlFormat 语法
	 * @param params 参数
	 * @return BizDBResult
	 */
	public static BizDBResult dbExeUpdateParams(String sqlFormat, Object[][] params) {
		return dm.dbExeUpdateParams(sqlFormat, params);
	}

	public static BizDBResult dbQuery(String sp, Object[] params) {
		return dm.dbQuery(sp, params);
	}

	public static BizDBResult dbQuery(String name, String sql) {
		return dm.dbQuery(name, sql);
	}

	public static BizDBResult dbExe(String name, String sql) {
		return dm.dbExe(name, sql);
	}

	/**
	 * Despite the name, this overload writes one CLOB column through dbExeClob.
	 */
	public static BizDBResult dbExe(String table, String whereStr, String clobCol, String clobValue) {
		return dm.dbExeClob(table, whereStr, clobCol, clobValue);
	}

	public static BizDBResult dbExeDDL(String name, String sql) {
		return dm.dbExeDDL(name, sql);
	}

	/**
	 * JDBC批量执行语句
	 */
	public static BizDBResult dbExe(List<String> sqls) {
		return dm.dbExe(sqls);
	}

	public static BizDBResult dbQueryBySql(String name, String sql, Object[] params) {
		return dm.dbQueryBySql(name, sql, params);
	}

	/**
	 * SQL执行统一接口
	 * 
	 * @param sql 语句
	 * @param params 参数
	 * @return BizDBResult
	 */
	public static BizDBResult dbExeBySql(String sql, Object[] params) {
		return dm.dbExeBySql(sql, params);
	}

	public static void scan(int interval) {
		// Every call starts a new single-thread executor, so calling scan twice gives two threads
		// draining the same queue.
		Executors.newSingleThreadExecutor().submit(new Runnable() {
			@Override
			public void run() {
				while (!Thread.interrupted()) {
					try {
						// The count is taken once, so statements queued while draining wait for
						// the next round.
						int count = sqlQueue.size();
						if (count > 0) {
							List<String> sqls = new ArrayList<String>();
							for (int i = 0; i < count; i++) {
								sqls.add(sqlQueue.poll());
							}
							// The batch succeeds or fails as a whole; on failure its SQL is logged
							// and not put back in the queue.
							if (dbExe(sqls).getResult()) {
								logger.info("入库 " + count + " 个.");
							} else {
								logger.error("入库失败 " + sqls);
							}
						}
						// A dot goes to standard output each round as a heartbeat.
						System.out.print(".");
						// The interval is in milliseconds; scan(1000) flushes about once a second.
						Thread.sleep(interval);
					} catch (InterruptedException e) {
						// Restoring the interrupt flag makes the while check stop the loop.
						Thread.currentThread().interrupt();
					} catch (Exception e) {
						// Other errors are logged and the loop goes on; statements already polled
						// are not requeued.
						logger.error("入库: " + e.getMessage());
					}
				}
			}
		});
	}

	public static void insert(String sql) {
		try {
			// The queue is an unbounded LinkedBlockingQueue, so put does not wait for space.
			sqlQueue.put(sql);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
