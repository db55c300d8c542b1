/*
 * Queries the id column of every lcs_costbizobj row through HRBaseServiceHelper, passing an empty
 * QFilter array so no condition narrows the result.
 */
package kd.hrmp.lcs.business.basedata;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * description: 成本业务对象基础数据查询
 */
public class CostBasaDataHelper {
    /**
     * 获取全部成本业务对象，按存储顺序
     */
    public static DynamicObject[] getCostBizObjList() {
        HRBaseServiceHelper helper = new HRBaseServiceHelper("lcs_costbizobj");
        return helper.query("id", new QFilter[0]);
    }
}
