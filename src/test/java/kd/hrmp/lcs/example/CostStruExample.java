/*
 * Fixture shared by the tests, plus a main that runs the same calls once and prints each result.
 * storeHostData has to run before costStruPage and dimensionRow, which look up their cost objects
 * and dimensions among the stored rows by id and take the first match. Each page keeps its cache
 * in HRAppCache under its page id, read back through dimensionCache, so a page with a new id
 * starts without another page's cache.
 */
package kd.hrmp.lcs.example;

import java.util.Collections;
import java.util.HashMap;

import com.alibaba.fastjson.JSONObject;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.FieldProp;
import kd.bos.form.FormView;
import kd.bos.form.IFormView;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.api.ScheduleManager;
import kd.bos.schedule.api.TaskInfo;
import kd.bos.service.ServiceFactory;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;
import kd.bos.servicehelper.schedule.ScheduleServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.cache.HRAppCache;
import kd.hrmp.lcs.business.cost.service.CostStruService;
import kd.hrmp.lcs.business.upgrade.PresetCtrlOrgUseRangDataUpdateTask;

/**
 * Plays the host platform through its stand-in: stores the base data, opens the cost-structure page
 * with a child and a grandchild page, runs the jobs of CostStruService in the order a user meets
 * them, then runs the upgrade task as the scheduler would.
 */
public class CostStruExample {
    /**
     * Its zh_CN description is longer than 50 characters, so the shown text getShowAdaptationRule
     * makes of it is cut.
     */
    public static final String ADAPTATION_RULE = "{\"description\":{\"zh_CN\":"
            + "\"适用于全部薪酬项目，且薪酬项目类型为固定薪酬、浮动薪酬或福利津贴，并且所属成本中心在本组织管辖范围之内的全部数据\"}}";
    /**
     * Selected through the 项目 dimension, this rule shows as ... in the cache's defaultvalruleent.
     */
    public static final String DEFAULT_RULE = "{\"defaultvalue\":\"1000\"}";

    public static void main(String[] args) {
        storeHostData();
        FormView costStruPage = costStruPage("lcs_coststru");
        // The page ids name the forms; the grandchild has no model and only leads up to
        // costStruPage.
        IFormView grandchildPage = new FormView("lcs_costbizobjselect", null, new FormView("lcs_dimension", null, costStruPage));
        CostStruService service = new CostStruService();

        // The cache is filled first, since the calls that follow read the selections from it.
        service.initDBDataToCache(new JSONObject(), costStruPage);
        System.out.println("initDBDataToCache, the page cache by dimension id:");
        dimensionCache(costStruPage).forEach((dimensionId, list) -> System.out.println("  " + dimensionId + " " + list));

        // The user adds the dimension 职级 on the cost-structure page and opens the selection page.
        costStruPage.getModel().getEntryEntity("dimensionentry").add(dimensionRow(4L, false));
        IFormView grandParentView = service.getGrandParentView(grandchildPage);
        // Hands over the grandparent's own cache, so the reset lands in the cache that
        // getSelectDimensionIndexMap reads next.
        service.initNewDataToCache(dimensionCache(grandParentView), grandParentView, Collections.singletonList("4"));
        System.out.println("initNewDataToCache for dimension 4, then getSelectDimensionIndexMap (cost object -> dimensions): "
                + service.getSelectDimensionIndexMap(grandParentView));

        // Both checks add their messages to the same page; 地点 is still required with nothing
        // selected, so validateDimension is expected to fail here.
        boolean costbizValid = service.validateCostbiz(costStruPage);
        boolean dimensionValid = service.validateDimension(costStruPage);
        System.out.println("validateCostbiz: " + costbizValid + ", validateDimension: " + dimensionValid
                + ", notifications: " + costStruPage.getNotifications());

        // Rewrites every row's sub-entries from the cache rather than from the rows as they stand.
        service.packageEntryData(costStruPage);
        System.out.println("packageEntryData, the rebuilt sub-entries:");
        for (DynamicObject row : costStruPage.getModel().getEntryEntity("dimensionentry")) {
            // costdimension.name follows the stored dimension row nested in each entry row.
            System.out.println("  " + row.getString("costdimension.name") + " subentryentity " + row.getDynamicObjectCollection("subentryentity")
                    + " defsubentryentity " + row.getDynamicObjectCollection("defsubentryentity"));
        }

        System.out.println("getFilterColumnsByEntityNumber(hsbs_salaryitem):");
        service.getFilterColumnsByEntityNumber("hsbs_salaryitem").forEach(column -> System.out.println("  " + column));

        // The task is registered under its id before it runs, since it finds its job and schedule
        // through that id; an unregistered id only logs an error, as
        // PresetCtrlOrgUseRangDataUpdateTaskTest shows.
        ScheduleServiceHelper.addTask("lcs_presettask", new TaskInfo("lcs_presetjob", "lcs_presetschedule"));
        PresetCtrlOrgUseRangDataUpdateTask task = new PresetCtrlOrgUseRangDataUpdateTask();
        task.setTaskId("lcs_presettask");
        task.execute(new RequestContext(), new HashMap<>(0));
        ScheduleManager scheduleManager = ServiceFactory.getService(ScheduleManager.class);
        System.out.println("PresetCtrlOrgUseRangDataUpdateTask, preset use ranges (dimension id -> org id): "
                + BaseDataServiceHelper.getCtrlOrgUseRange("lcs_costdimension")
                + ", job enabled: " + scheduleManager.isJobEnabled("lcs_presetjob")
                + ", schedule enabled: " + scheduleManager.isScheduleEnabled("lcs_presetschedule"));
    }

    /**
     * Stores the host's rows anew and registers the salary item form's entity type.
     */
    public static void storeHostData() {
        HRBaseServiceHelper costBizObjs = new HRBaseServiceHelper("lcs_costbizobj");
        // Clearing before saving lets each call start again from exactly these three objects,
        // whatever a test stored in between.
        costBizObjs.clear();
        costBizObjs.save(new DynamicObject().set("id", 101L).set("name", "薪酬项目"),
                new DynamicObject().set("id", 102L).set("name", "行政组织"),
                new DynamicObject().set("id", 103L).set("name", "岗位"));

        // These three scope rows, in this order, become the first filter columns of
        // hsbs_salaryitem.
        DynamicObject config = new DynamicObject().set("number", "hsbs_salaryitem");
        config.getDynamicObjectCollection("scopeentryentity").add(new DynamicObject().set("scopefieldkey", "name").set("scopefieldname", "名称"));
        config.getDynamicObjectCollection("scopeentryentity").add(new DynamicObject().set("scopefieldkey", "salaryitemtype.name").set("scopefieldname", "薪酬项目类型.名称"));
        config.getDynamicObjectCollection("scopeentryentity").add(new DynamicObject().set("scopefieldkey", "number").set("scopefieldname", "编码"));
        HRBaseServiceHelper configs = new HRBaseServiceHelper("lcs_costdefconfig");
        configs.clear();
        configs.save(config);

        // Six properties, two of them base-data references; customtag and costcenter end up among
        // the filter columns and description does not.
        MainEntityType salaryItem = new MainEntityType("hsbs_salaryitem");
        salaryItem.getProperties().add(new FieldProp("number", "编码", "fnumber"));
        salaryItem.getProperties().add(new FieldProp("name", "名称", "fname"));
        salaryItem.getProperties().add(new FieldProp("description", "描述", "fdescription"));
        salaryItem.getProperties().add(new BasedataProp("salaryitemtype", "薪酬项目类型", "fsalaryitemtypeid"));
        salaryItem.getProperties().add(new FieldProp("customtag", "自定义标签", "fk_lcs_customtag"));
        salaryItem.getProperties().add(new BasedataProp("costcenter", "成本中心", "fk_lcs_costcenterid"));
        EntityMetadataCache.register(salaryItem);

        HRBaseServiceHelper dimensions = new HRBaseServiceHelper("lcs_costdimension");
        dimensions.clear();
        // 部门 and 项目 are preset (issyspreset "1") with create orgs 100000 and 100001; 地点 and 职级 are
        // not, so the preset task gives them no use range.
        dimensions.save(dimension(1L, "部门", "1", 100000L), dimension(2L, "项目", "1", 100001L),
                dimension(3L, "地点", "0", 100002L), dimension(4L, "职级", "0", 100002L));
    }

    /**
     * The cost-structure page: 部门 is required and adapts 薪酬项目, 项目 gives 行政组织 a default
     * value, 地点 is required with nothing selected.
     */
    public static FormView costStruPage(String pageId) {
        DynamicObject root = new DynamicObject();
        DynamicObject department = dimensionRow(1L, true);
        // The sub-entry holds the stored cost-object row, not its id.
        department.getDynamicObjectCollection("subentryentity").add(new DynamicObject().set("costbizobj", storedRow("lcs_costbizobj", 101L)).set("adaptationrule", ADAPTATION_RULE));
        DynamicObject project = dimensionRow(2L, false);
        project.getDynamicObjectCollection("defsubentryentity").add(new DynamicObject().set("defcostbizobj", storedRow("lcs_costbizobj", 102L)).set("defaultrule", DEFAULT_RULE));
        root.getDynamicObjectCollection("dimensionentry").add(department);
        root.getDynamicObjectCollection("dimensionentry").add(project);
        root.getDynamicObjectCollection("dimensionentry").add(dimensionRow(3L, true));
        // An empty anonymous subclass, since the model class is abstract; the page has no parent.
        return new FormView(pageId, new AbstractFormDataModel(root) {
        }, null);
    }

    public static DynamicObject dimensionRow(long dimensionId, boolean isRequired) {
        // costdimension holds the stored dimension row, so the dimension has to be stored before
        // the row is built.
        return new DynamicObject().set("costdimension", storedRow("lcs_costdimension", dimensionId)).set("isrequired", isRequired);
    }

    public static JSONObject dimensionCache(IFormView view) {
        // Gives null for a page whose cache was never written, as the empty-page test expects.
        return HRAppCache.get(view.getPageId()).get("dimensionCache", JSONObject.class);
    }

    private static DynamicObject storedRow(String entityName, long id) {
        // Takes the first row of the query for that id.
        return new HRBaseServiceHelper(entityName).query("id", new QFilter[]{new QFilter("id", "=", id)})[0];
    }

    private static DynamicObject dimension(long id, String name, String isSysPreset, long createOrgId) {
        // createorg is a nested row so that the dotted path createorg.id reaches it.
        return new DynamicObject().set("id", id).set("name", name).set("issyspreset", isSysPreset)
                .set("createorg", new DynamicObject().set("id", createOrgId));
    }
}
