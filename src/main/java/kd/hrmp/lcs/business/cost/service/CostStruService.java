/*
 * Keeps a page cache under "dimensionCache" that maps each cost dimension id to a list of maps,
 * one for each cost business object, holding costbizid, isselected, and the display text and raw
 * value of its adaptation rule and default-value rule. initDBDataToCache first adds an unselected
 * entry for every known cost object to each dimension row, then marks entries selected from the
 * row's stored sub-entries and writes the cache. initNewDataToCache does the same seeding for
 * newly added dimensions. The validate methods and packageEntryData read the cache back to check
 * selections and rebuild each row's two sub-entries. getFilterColumnsByEntityNumber separately
 * builds the filter columns of a base data form.
 */
package kd.hrmp.lcs.business.cost.service;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityTypeUtil;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.TableValueSetter;
import kd.bos.form.IFormView;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.util.CollectionUtils;
import kd.bos.util.StringUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.cache.HRAppCache;
import kd.hr.hbp.common.cache.IHRAppCache;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hrmp.lcs.business.basedata.CostBasaDataHelper;

/**
 * description: 我的成本架构业务处理类
 */
public class CostStruService {
    /**
     * Used only to log the extended key list built by getFilterColumnsByEntityNumber.
     */
    private static final Log LOGGER = LogFactory.getLog(CostStruService.class);

    /**
     * 获取成本对象和维度关系的index
     */
    public Map<String, List<String>> getSelectDimensionIndexMap(IFormView grandParentView) {
        // The cache is looked up by the grandparent page id, so it must have been written under
        // that page id for any selection to be found.
        IHRAppCache appCache = HRAppCache.get(grandParentView.getPageId());
        // key是维度id,val是costBizObj的list（costBizId,isSelected,adaptationRule）
        JSONObject dimensionRefBizObjCacheInfo = appCache.get("dimensionCache", JSONObject.class);

        // 存储costBizObjId对应的dimensionList
        Map<String, List<String>> selectDimensionIndexMap = new HashMap<>(16);

        // With no cache yet, callers get an empty map rather than null.
        if (dimensionRefBizObjCacheInfo == null) {
            return selectDimensionIndexMap;
        }

        // Turns dimension→objects into object→selected dimensions. For example,
        // {"D1":[{B1,true},{B2,false}],"D2":[{B1,true}]} becomes {"B1":["D1","D2"],"B2":[]}.
        for (Map.Entry<String, Object> next : dimensionRefBizObjCacheInfo.entrySet()) {
            String dimensionIdStr = next.getKey();
            // 获取维度对应的costBizObj信息列表
            ArrayList costBizObjInfoList = (ArrayList) dimensionRefBizObjCacheInfo.get(dimensionIdStr);

            if (CollectionUtils.isEmpty(costBizObjInfoList)) {
                continue;
            }

            for (Object costBizObj : costBizObjInfoList) {
                // Entries that are not LinkedHashMap instances are skipped and contribute nothing
                // to the index.
                if (!(costBizObj instanceof LinkedHashMap)) {
                    continue;
                }
                LinkedHashMap costBizObjMap = (LinkedHashMap) costBizObj;
                String costBizIdStr = (String) costBizObjMap.get("costbizid");
                List<String> dimensionIdList = selectDimensionIndexMap.get(costBizIdStr);
                // The first time an object id is seen, it gets a new list. Later dimensions append
                // to that same list.
                if (dimensionIdList == null) {
                    dimensionIdList = new ArrayList<>(10);
                }
                Boolean isSelected = (Boolean) costBizObjMap.get("isselected");
                if (costBizIdStr != null) {
                    if (isSelected) {
                        dimensionIdList.add(dimensionIdStr);
                    }
                }
                // The id is stored even when this dimension is unselected, so objects selected
                // nowhere map to an empty list instead of being absent.
                selectDimensionIndexMap.put(costBizIdStr, dimensionIdList);
            }
        }
        return selectDimensionIndexMap;
    }

    /**
     * Returns the parent's parent, or null if there is no parent. The result may also be null when
     * the parent itself has no parent.
     */
    public IFormView getGrandParentView(IFormView view) {
        IFormView parentView = view.getParentView();
        if (parentView == null) {
            return null;
        }
        return parentView.getParentView();
    }

    /**
     * 制造缓存数据
     */
    public void initDBDataToCache(JSONObject dimensionRefBizObjCacheJSONObject, IFormView view) {
        // 维度分录
        DynamicObjectCollection dimensionEntry = view.getModel().getEntryEntity("dimensionentry");

        // With no dimension rows, the cache is neither seeded nor written.
        if (dimensionEntry == null || dimensionEntry.isEmpty()) {
            return;
        }

        // Object ids come from the page cache and are loaded from base data only when missing.
        List<String> costBizObjIdList = this.getCostBizObjIdList(view);

        // Without any cost objects there is nothing to seed, so the cache stays unwritten.
        if(costBizObjIdList.isEmpty()){
            return;
        }

        // Each dimension row gets a fresh default list, which replaces any list already held for
        // that id in the passed JSON object.
        for (DynamicObject dimensionObj : dimensionEntry) {
            String dimensionId = dimensionObj.getString("costdimension.id");

            this.initCostBizObjInfo(dimensionRefBizObjCacheJSONObject, costBizObjIdList, dimensionId);
        }

        // 补充缓存数据
        this.dbDataToCache(dimensionRefBizObjCacheJSONObject, dimensionEntry, view.getPageId());
    }

    /**
     * Builds one unselected entry with empty rule strings for each id, in costBizObjIdList order.
     * For example, ids ["B1","B2"] and dimension "D1" store D1 → [{B1,false,...},{B2,false,...}].
     */
    private void initCostBizObjInfo(JSONObject dimensionRefBizObjCacheJSONObject, List<String> costBizObjIdList, String dimensionId) {
        List<Map<String, Object>> costBizObjInfoMapList = new ArrayList<>(10);

        costBizObjIdList.forEach(costBizObjId -> {
            Map<String, Object> costBizObjInfoMap = new HashMap<>(16);

            costBizObjInfoMap.put("isselected", Boolean.FALSE);
            costBizObjInfoMap.put("costbizid", costBizObjId);
            costBizObjInfoMap.put("adaptationruleent", "");
            costBizObjInfoMap.put("adaptationruleentval", "");
            costBizObjInfoMap.put("defaultvalruleent", "");
            costBizObjInfoMap.put("defaultvalruleentval", "");
            costBizObjInfoMapList.add(costBizObjInfoMap);
        });

        // An empty dimension id stores nothing, so that dimension never gets cache entries.
        if (StringUtils.isNotEmpty(dimensionId)) {
            dimensionRefBizObjCacheJSONObject.put(dimensionId, costBizObjInfoMapList);
        }
    }

    /**
     * Second pass: overlays the stored sub-entry rows onto the seeded lists, then stores the whole
     * object. It relies on initCostBizObjInfo having run first, because otherwise a dimension has
     * no list to update.
     */
    private void dbDataToCache(JSONObject dimensionRefBizObjCacheJSONObject, DynamicObjectCollection dimensionEntry, String pageId) {
        for (DynamicObject dimensionObj : dimensionEntry) {
            String dimensionId = dimensionObj.getString("costdimension.id");
            // 获取维度对应的costBizObj的ID和是否选中
            ArrayList costBizObjInfoList = (ArrayList) dimensionRefBizObjCacheJSONObject.get(dimensionId);
            // A dimension that was never seeded gets a temporary list. Its rules are still looked
            // up, but nothing is kept for it in the cache.
            if(costBizObjInfoList == null){
                costBizObjInfoList = new ArrayList(10);
            }
            // 初始化缓存的数据的规则
            this.initAdaptationRuleInfo(dimensionObj, costBizObjInfoList);
            // 初始化缓存的数据的默认值规则
            this.initDefaultRuleInfo(dimensionObj, costBizObjInfoList);
        }
        // The cache is written once, after every row has been processed, under the page id of the
        // view that owns the dimension entry.
        IHRAppCache appCache = HRAppCache.get(pageId);
        appCache.put("dimensionCache", dimensionRefBizObjCacheJSONObject);
    }

    /**
     * 初始化维度引用的成本对象的适配规则
     */
    private void initAdaptationRuleInfo(DynamicObject dimensionObj, ArrayList costBizObjInfoList) {
        DynamicObjectCollection subEntryEntity = dimensionObj.getDynamicObjectCollection("subentryentity");
        // Sub-entry rows are indexed by cost object id. If two rows share an id, the later row
        // wins.
        Map<String, DynamicObject> packagedSubEntityData = this.getPackageSubEntityData(subEntryEntity, "costbizobj.id");

        for (Object costBizObj : costBizObjInfoList) {
            // LinkedHashMap extends HashMap, so entries of either map type are updated here.
            if (!(costBizObj instanceof HashMap)) {
                continue;
            }
            HashMap costBizObjMap = (HashMap) costBizObj;
            String costBizId = (String) costBizObjMap.get("costbizid");
            DynamicObject subCostBizObj = packagedSubEntityData.get(costBizId);
            // Objects that have no adaptation-rule row keep their seeded, unselected values.
            if (subCostBizObj == null) {
                continue;
            }
            String adaptationRule = subCostBizObj.getString("adaptationrule");
            String showAdaptationRule = getShowAdaptationRule(adaptationRule);

            // Having a row in this sub-entry is enough to mark the object selected. The raw rule
            // is kept for rebuilding the entry, and the shortened text is kept for display.
            costBizObjMap.put("adaptationruleent", showAdaptationRule);
            costBizObjMap.put("isselected", Boolean.TRUE);
            costBizObjMap.put("adaptationruleentval", adaptationRule);
        }

    }

    /**
     * Returns at most the first 50 characters of description.zh_CN from the JSON rule. A
     * 70-character description yields its first 50 characters, and a 20-character one is returned
     * whole. Empty input or a missing description or zh_CN text yields "".
     */
    public String getShowAdaptationRule(String adaptationRule) {
        if (adaptationRule.isEmpty()) {
            return "";
        }

        JSONObject parseObject = JSONObject.parseObject(adaptationRule);
        if(parseObject == null){
            return "";
        }
        JSONObject description = parseObject.getJSONObject("description");
        if(description == null){
            return "";
        }
        String zhCn = description.getString("zh_CN");
        if(zhCn == null){
            return "";
        }
        // Caps the end index at the string length, so shorter texts are not cut.
        return zhCn.substring(0, zhCn.length() > 50 ? 50 : zhCn.length());
    }

    /**
     * 初始化维度引用的默认值规则
     */
    private void initDefaultRuleInfo(DynamicObject dimensionObj, ArrayList costBizObjInfoList) {
        // The default-value sub-entry is matched by defcostbizobj.id. A match here also marks the
        // object selected, so an object counts as selected if it appears in either sub-entry.
        DynamicObjectCollection defSubEntryEntity = dimensionObj.getDynamicObjectCollection("defsubentryentity");
        Map<String, DynamicObject> packagedDefSubEntityData = this.getPackageSubEntityData(defSubEntryEntity, "defcostbizobj.id");

        for (Object costBizObj : costBizObjInfoList) {
            if (!(costBizObj instanceof HashMap)) {
                continue;
            }
            HashMap costBizObjMap = (HashMap) costBizObj;
            String costBizId = (String) costBizObjMap.get("costbizid");
            DynamicObject subCostBizObj = packagedDefSubEntityData.get(costBizId);
            if (subCostBizObj == null) {
                continue;
            }

            costBizObjMap.put("isselected", Boolean.TRUE);
            String defaultValRuleEnt = subCostBizObj.getString("defaultrule");
            // Display text is only the placeholder "..." when a rule exists. The full rule is kept
            // in defaultvalruleentval.
            costBizObjMap.put("defaultvalruleent", defaultValRuleEnt.isEmpty() ? "" : "...");
            costBizObjMap.put("defaultvalruleentval", defaultValRuleEnt);
        }
    }

    /**
     * Maps each row's value under key to the row. Duplicate keys keep the last row, and an empty
     * collection gives an empty map.
     */
    private Map<String, DynamicObject> getPackageSubEntityData(DynamicObjectCollection entryEntity, String key) {
        Map<String, DynamicObject> packageSubEntityDataMap = new HashMap<>(16);

        for (DynamicObject costBizObj : entryEntity) {
            packageSubEntityDataMap.put(costBizObj.getString(key), costBizObj);
        }

        return packageSubEntityDataMap;
    }

    /**
     * 初始化新增的数据到缓存中
     */
    public void initNewDataToCache(JSONObject dimensionRefBizObjCacheJSONObject, IFormView grandParentView, List<String> dimensionIds) {
        // Without a grandparent view there is no model or cache page to use, so nothing happens.
        if(grandParentView == null){
            return;
        }
        DynamicObjectCollection dimensionEntry = grandParentView.getModel().getEntryEntity("dimensionentry");

        if (dimensionEntry == null || dimensionEntry.isEmpty()) {
            return;
        }

        // Unlike initDBDataToCache, only the given dimensionIds are seeded here. Their existing
        // entries are overwritten with unselected defaults, other dimensions keep what the passed
        // object holds, and no sub-entry data is applied.
        List<String> costBizObjIdList = this.getCostBizObjIdList(grandParentView);

        if(costBizObjIdList.isEmpty()){
            return;
        }

        for (String dimensionId : dimensionIds) {
            this.initCostBizObjInfo(dimensionRefBizObjCacheJSONObject, costBizObjIdList, dimensionId);
        }
        // Written under the grandparent page id, the same key getSelectDimensionIndexMap reads
        // from.
        IHRAppCache appCache = HRAppCache.get(grandParentView.getPageId());
        appCache.put("dimensionCache", dimensionRefBizObjCacheJSONObject);
    }

    private List<String> getCostBizObjIdList(IFormView view){
        IHRAppCache appCache = HRAppCache.get(view.getPageId());

        // The id list is cached per page under its own key, so base data is queried only when no
        // list is cached for that page yet.
        List<String> costBizObjIdList = appCache.get("costBizObjIdListCache", List.class);
        if(costBizObjIdList == null){
            costBizObjIdList = new ArrayList<>(16);
            DynamicObject[] costBizObjArr = CostBasaDataHelper.getCostBizObjList();
            for (DynamicObject obj : costBizObjArr) {
                costBizObjIdList.add(obj.getString("id"));
            }
            appCache.put("costBizObjIdListCache", costBizObjIdList);
        }
        return costBizObjIdList;
    }
    /**
     * 校验成本对象的引用范围不能为空
     */
    public boolean validateCostbiz(IFormView view) {
        // Passes if at least one entry in any dimension is selected. Otherwise it shows the error
        // and returns false.
        IHRAppCache appCache = HRAppCache.get(view.getPageId());
        JSONObject dimensionRefBizObjCacheInfo = appCache.get("dimensionCache", JSONObject.class);
        // A page whose cache was never written has no selection, so it fails with the error.
        Map<String, Object> dimensionRefBizObjCacheInfoMap = dimensionRefBizObjCacheInfo == null ? new HashMap<>(16) : dimensionRefBizObjCacheInfo;
        // 成本对象分录是否全部为空
        boolean isNull = true;

        for (Object costBizObjInfo : dimensionRefBizObjCacheInfoMap.values()) {
            ArrayList costBizObjInfoList = (ArrayList) costBizObjInfo;

            if (costBizObjInfoList == null || costBizObjInfoList.isEmpty()) {
                continue;
            }
            for (Object costBizObj : costBizObjInfoList) {
                if (!(costBizObj instanceof LinkedHashMap)) {
                    continue;
                }
                LinkedHashMap costBizObjMap = (LinkedHashMap) costBizObj;
                if ((Boolean) costBizObjMap.get("isselected")) {
                    isNull = false;
                    // The break leaves only the inner loop. Remaining dimensions are still
                    // scanned, but isNull cannot become true again.
                    break;
                }
            }

        }

        if (isNull) {
            String errorMsg = ResManager.loadKDString("请在成本对象上维护启用的维度。",
                    "CostStruService_2", "hrmp-lcs-business");
            view.showErrorNotification(errorMsg);
            return false;
        }
        return true;
    }

    /**
     * 校验必填维度的成本对象是否全部未选
     */
    public boolean validateDimension(IFormView view) {
        // Checks only dimension rows marked required. A required dimension fails when its cached
        // list is missing or empty, or when none of its entries is selected. When the whole cache
        // is null, no required dimension is checked and the method returns true.
        IHRAppCache appCache = HRAppCache.get(view.getPageId());
        JSONObject dimensionRefBizObjCacheInfo = appCache.get("dimensionCache", JSONObject.class);
        DynamicObjectCollection dimensionEntry = view.getModel().getEntryEntity("dimensionentry");
        StringBuilder dimensionNameBuilder = new StringBuilder();

        for (DynamicObject dimensionObj : dimensionEntry) {
            boolean isRequired = dimensionObj.getBoolean("isrequired");
            String dimensionId = dimensionObj.getString("costdimension.id");
            String dimensionName = dimensionObj.getString("costdimension.name");

            if (isRequired && dimensionRefBizObjCacheInfo != null) {
                ArrayList costBizObjInfoList = (ArrayList) dimensionRefBizObjCacheInfo.get(dimensionId);
                if (costBizObjInfoList != null && !costBizObjInfoList.isEmpty()) {
                    // 单个维度下的成本对象分录是否全部为空
                    boolean isNull = true;
                    for (Object costBizObj : costBizObjInfoList) {
                        if (!(costBizObj instanceof LinkedHashMap)) {
                            continue;
                        }
                        LinkedHashMap costBizObjMap = (LinkedHashMap) costBizObj;
                        if ((Boolean) costBizObjMap.get("isselected")) {
                            isNull = false;
                            break;
                        }
                    }
                    if (isNull) {
                        // Failing names are joined with a full-width comma. For example, failing
                        // dimensions 部门 and 项目 build "部门，项目，".
                        dimensionNameBuilder.append(dimensionName).append('，');
                    }
                } else {
                    dimensionNameBuilder.append(dimensionName).append('，');
                }
            }
        }
        if (dimensionNameBuilder.length() > 0) {
            String errorMsg = ResManager.loadKDString("%s为必填，至少需要有一个适配成本对象。",
                    "CostStruService_1", "hrmp-lcs-business");
            // The trailing comma is cut off before the names are put into the message, giving
            // "部门，项目".
            view.showErrorNotification(String.format(Locale.ROOT, errorMsg, dimensionNameBuilder.substring(0, dimensionNameBuilder.length() - 1)));
            return false;
        }
        return true;
    }

    /**
     * 从缓存中获取数据，组装成对应的子分录数据
     */
    public void packageEntryData(IFormView view) {
        // Rebuilds the adaptation-rule and default-rule sub-entries of every dimension row from
        // the cache. With no cache, the model is left unchanged.
        IHRAppCache appCache = HRAppCache.get(view.getPageId());
        JSONObject dimensionRefBizObjCacheInfo = appCache.get("dimensionCache", JSONObject.class);

        if (dimensionRefBizObjCacheInfo == null) {
            return;
        }

        DynamicObjectCollection dimensionEntry = view.getModel().getEntryEntity("dimensionentry");
        AbstractFormDataModel model = (AbstractFormDataModel) view.getModel();
        // Row changes are made inside beginInit/endInit, and the three entries are refreshed on
        // screen only after endInit.
        model.beginInit();
        int index = 0;
        for (DynamicObject dimensionObj : dimensionEntry) {
            String dimensionId = dimensionObj.getString("costdimension.id");
            // Making this row current is what points deleteEntryData and batchCreateNewEntryRow at
            // its own sub-entries. The index increments before any continue, so row positions stay
            // aligned.
            model.setEntryCurrentRowIndex("dimensionentry", index++);
            model.deleteEntryData("subentryentity");
            model.deleteEntryData("defsubentryentity");

            ArrayList costBizObjInfoList = (ArrayList) dimensionRefBizObjCacheInfo.get(dimensionId);

            // Sub-entries were already cleared above, so a dimension with no cached list ends up
            // with empty sub-entries.
            if (costBizObjInfoList == null || costBizObjInfoList.isEmpty()) {
                continue;
            }

            TableValueSetter subEntryEntity = this.getSubEntryEntity(costBizObjInfoList);
            model.batchCreateNewEntryRow("subentryentity", subEntryEntity);

            TableValueSetter defSubEntryEntity = this.getDefSubEntryEntity(costBizObjInfoList);
            model.batchCreateNewEntryRow("defsubentryentity", defSubEntryEntity);
        }
        model.endInit();
        view.updateView("dimensionentry");
        view.updateView("subentryentity");
        view.updateView("defsubentryentity");
    }

    /**
     * Columns are added as costbizobj then adaptationrule, which is the order addEntryRow passes
     * values to addRow.
     */
    private TableValueSetter getSubEntryEntity(ArrayList costBizObjInfoList) {
        TableValueSetter subEntryEntity = new TableValueSetter();

        subEntryEntity.addField("costbizobj");
        subEntryEntity.addField("adaptationrule");

        for (Object obj : costBizObjInfoList) {
            this.addEntryRow(subEntryEntity, obj, "adaptationruleentval");
        }
        return subEntryEntity;
    }

    /**
     * Every selected entry gets a default-rule row, including objects selected only through an
     * adaptation rule. Those rows carry an empty defaultrule.
     */
    private TableValueSetter getDefSubEntryEntity(ArrayList costBizObjInfoList) {
        TableValueSetter subEntryEntity = new TableValueSetter();

        subEntryEntity.addField("defcostbizobj");
        subEntryEntity.addField("defaultrule");

        for (Object obj : costBizObjInfoList) {
            this.addEntryRow(subEntryEntity, obj, "defaultvalruleentval");
        }
        return subEntryEntity;
    }

    /**
     * Adds one row of (costbizid, value under key) only for selected LinkedHashMap entries.
     * Unselected entries and other types add nothing.
     */
    private void addEntryRow(TableValueSetter subEntryEntity, Object obj, String key) {
        if (!(obj instanceof LinkedHashMap)) {
            return;
        }
        LinkedHashMap<String, Object> costBizObjInfoMap = (LinkedHashMap) obj;
        Boolean isSelected = (Boolean) costBizObjInfoMap.get("isselected");

        if (!isSelected) {
            return;
        }

        Object costBizObjId = costBizObjInfoMap.get("costbizid");
        Object ruleEntVal = costBizObjInfoMap.get(key);

        subEntryEntity.addRow(costBizObjId, ruleEntVal);
    }

    /**
     * 过滤成本对象
     */
    @SuppressWarnings("unchecked")
    public List<Map<String, Object>> getFilterColumnsByEntityNumber(String baseFormNumber) {
        // 过滤范围
        Map<String, String> scopeFieldValueMap = new LinkedHashMap<>(16);

        HRBaseServiceHelper helper = new HRBaseServiceHelper("lcs_costdefconfig");
        QFilter numberFilter = new QFilter("number", "=", baseFormNumber);
        // Reads the cost definition config whose number matches the form. Only the first match is
        // used, and its scope entries fill scopeFieldValueMap in entry order.
        DynamicObject[] queryResult = helper.query(
                "id,entryentity,entryentity.fieldkey,entryentity.fieldname,scopeentryentity,scopeentryentity.scopefieldkey,scopeentryentity.scopefieldname",
                new QFilter[]{numberFilter});
        if (queryResult.length > 0) {
            DynamicObject dynamicObject = queryResult[0];
            DynamicObjectCollection scopeFieldValueEntryDyColl = dynamicObject.getDynamicObjectCollection("scopeentryentity");
            for (DynamicObject scopeFieldValueEntryDy : scopeFieldValueEntryDyColl) {
                String scopeFieldKey = scopeFieldValueEntryDy.getString("scopefieldkey");
                String scopeFieldName = scopeFieldValueEntryDy.getString("scopefieldname");
                scopeFieldValueMap.put(scopeFieldKey, scopeFieldName);
            }
        }

        MainEntityType dataEntityType = EntityMetadataCache.getDataEntityType(baseFormNumber);
        DataEntityPropertyCollection properties = dataEntityType.getProperties();
        Map<String, String> costBizPreFixMap = this.getCostBizPreFixMap();
        // Looks up the localized caption prefix for this form. It is added to the captions of
        // ordinary scoped columns below.
        String preFixName = costBizPreFixMap.get(baseFormNumber);

        // key：字段名称 value：成本对象字段信息
        Map<String, Map<String, Object>> allScopeFieldValueMap = new HashMap<>(16);
        List<String> extKeyList = new ArrayList<>(10);
        MainEntityType entityType = EntityMetadataCache.getDataEntityType(baseFormNumber);
        List<Map<String, Object>> filterColumns = EntityTypeUtil.getInstance().getFilterColumns(entityType);

        // Each column has one of three outcomes. Fields whose property alias starts with fk_ are
        // kept as extended keys whatever the scope. Other columns get the prefixed caption, then
        // are kept if their field is in scope and removed from filterColumns if not.
        for (Iterator<Map<String, Object>> iterator = filterColumns.iterator(); iterator.hasNext(); ) {
            Map<String, Object> filterColumn = iterator.next();
            String fieldName = (String) filterColumn.get("fieldName");
            IDataEntityProperty sub_dataEntityProperty = properties.get(fieldName);

            // 如果对象.属性，没找到对应的字段
            if (sub_dataEntityProperty == null) {
                // For a dotted name such as org.name, the part before the first dot is looked up.
                // The column counts as extended only if that property's alias starts with fk_ and
                // the suffix is exactly .name or .number.
                if (fieldName.contains(".")) {
                    String substring = fieldName.substring(0, fieldName.indexOf('.'));

                    sub_dataEntityProperty = properties.get(substring);

                    if (sub_dataEntityProperty != null) {
                        String subName = substring + ".name";
                        String sub_number = substring + ".number";
                        String dbName = sub_dataEntityProperty.getAlias();

                        if (HRStringUtils.isNotEmpty(dbName) && dbName.startsWith("fk_")) {
                            if (subName.equals(fieldName) || sub_number.equals(fieldName)) {
                                extKeyList.add(fieldName);
                                allScopeFieldValueMap.put(fieldName, filterColumn);
                                continue;
                            }
                        }
                    }
                }
            }

            IDataEntityProperty iDataEntityProperty = properties.get(fieldName);
            if (iDataEntityProperty != null) {
                //获取字段的数据库字段名称
                String dbName = iDataEntityProperty.getAlias();

                if (HRStringUtils.isNotEmpty(dbName) && dbName.startsWith("fk_")) {
                    extKeyList.add(fieldName);
                    allScopeFieldValueMap.put(fieldName, filterColumn);
                    continue;
                }
            }

            // For example, with prefix 岗位. and caption 名称, the caption becomes 岗位.名称.
            String fieldCaption = (String) filterColumn.get("fieldCaption");
            filterColumn.put("fieldCaption", preFixName + fieldCaption);
            if (!scopeFieldValueMap.containsKey(fieldName)) {
                // 移除不在过滤范围内的字段
                iterator.remove();
                continue;
            }
            allScopeFieldValueMap.put(fieldName, filterColumn);
        }
        List<Map<String, Object>> costBizObjInfoMapList = new ArrayList<>(10);
        // The result lists scoped columns in configured scope order, then extended columns in the
        // order they were found. Scope keys with no matching column are dropped.
        for (Map.Entry<String, String> next : scopeFieldValueMap.entrySet()) {
            String key = next.getKey();
            Map<String, Object> map = allScopeFieldValueMap.get(key);
            if (map != null) {
                costBizObjInfoMapList.add(map);
            }
        }
        for (String extentKey : extKeyList) {
            Map<String, Object> map = allScopeFieldValueMap.get(extentKey);
            if (map != null) {
                costBizObjInfoMapList.add(map);
            }
        }
        LOGGER.info("CostStruService getFilterColumnsByEntityNumber ScopeFieldValue extentKey = {}", extKeyList.toString());
        return costBizObjInfoMapList;
    }

    /**
     * 获取基础数据字段前缀
     */
    public Map<String, String> getCostBizPreFixMap() {
        // The map is rebuilt on each call, so the prefixes follow the current language. Forms not
        // listed here have no prefix entry.
        Map<String, String> costBizAndPreFixMap = new HashMap<>(16);
        // 薪资项目类型的字段前缀
        costBizAndPreFixMap.put("hsbs_salaryitem", ResManager.loadKDString("薪酬项目.", "CostStruService_3",
                "hrmp-lcs-business"));
        // 行政组织类型的字段前缀
        costBizAndPreFixMap.put("haos_adminorghrf7", ResManager.loadKDString("行政组织.", "CostStruService_4",
                "hrmp-lcs-business"));
        // 岗位类型的字段前缀
        costBizAndPreFixMap.put("hbpm_positionhrf7", ResManager.loadKDString("岗位.", "CostStruService_5",
                "hrmp-lcs-business"));
        // 员工类型的字段前缀
        costBizAndPreFixMap.put("hsbs_employeequery", ResManager.loadKDString("员工.", "CostStruService_6",
                "hrmp-lcs-business"));
        // 薪资档案类型的字段前缀
        costBizAndPreFixMap.put("hsas_salaryfile", ResManager.loadKDString("薪资档案.", "CostStruService_7",
                "hrmp-lcs-business"));
        return costBizAndPreFixMap;
    }
}
