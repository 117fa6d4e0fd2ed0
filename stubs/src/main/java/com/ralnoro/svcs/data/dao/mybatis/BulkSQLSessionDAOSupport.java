// Stand-in for the data library's MyBatis DAO base, which can't be had.
package com.ralnoro.svcs.data.dao.mybatis;

import java.util.List;

import org.mybatis.spring.support.SqlSessionDaoSupport;

/**
 * DAO support with bulk statements.
 */
public class BulkSQLSessionDAOSupport extends SqlSessionDaoSupport {

    /**
     * Run the named statement for each item, in the caller's transaction.
     */
    protected void bulkUpdate(String statement, List<?> items) {
        for (Object item : items) {
            getSqlSession().update(statement, item);
        }
    }
}
