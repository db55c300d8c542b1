/*
 * Exercises CostStruService on the fixture that CostStruExample stores before every test. That
 * fixture holds cost objects 101, 102 and 103, and a page whose dimension 1 adapts 101, whose
 * dimension 2 gives 102 a default rule and whose dimension 3 is required with nothing selected.
 * Each page is named after the test's display name, so each test reads its own cache through
 * dimensionCache. Most tests fill that cache with initDBDataToCache, call one service method, then
 * compare the cache, the rebuilt entry rows or the page's notifications.
 */
package kd.hrmp.lcs.business.cost.service;

import static kd.hrmp.lcs.example.CostStruExample.ADAPTATION_RULE;
import static kd.hrmp.lcs.example.CostStruExample.DEFAULT_RULE;
import static kd.hrmp.lcs.example.CostStruExample.dimensionCache;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInfo;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.form.FormView;
import kd.bos.form.IFormView;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hrmp.lcs.example.CostStruExample;

class CostStruServiceTest {
    /**
     * The zh_CN description of ADAPTATION_RULE cut to its first 50 characters; the stored text
     * goes on with 内的全部数据.
     */
    private static final String DESCRIPTION = "适用于全部薪酬项目，且薪酬项目类型为固定薪酬、浮动薪酬或福利津贴，并且所属成本中心在本组织管辖范围之";

    private final CostStruService service = new CostStruService();
    private FormView page;
    private IFormView grandchildPage;

    @BeforeEach
    void openPages(TestInfo testInfo) {
        // Saving the base rows anew keeps the object 104 that one test adds from reaching the next
        // test.
        CostStruExample.storeHostData();
        page = CostStruExample.costStruPage(testInfo.getDisplayName());
        grandchildPage = new FormView("grandchild", null, new FormView("child", null, page));
    }

    private DynamicObjectCollection dimensionEntry() {
        return page.getModel().getEntryEntity("dimensionentry");
    }

    /**
     * The cache maps a dimension id to a list of one map per cost object; this gathers one key of
     * each map in list order, and throws NullPointerException for a dimension id absent from the
     * cache.
     */
    private static List<Object> values(JSONObject cache, String dimensionId, String key) {
        List<Object> values = new ArrayList<>();
        for (Object costBizObj : (List<?>) cache.get(dimensionId)) {
            values.add(((Map<?, ?>) costBizObj).get(key));
        }
        return values;
    }

    @Test
    void initDBDataToCacheSeedsEveryObjectAndSelectsThoseInEitherSubEntry() {
        service.initDBDataToCache(new JSONObject(), page);

        JSONObject cache = dimensionCache(page);
        // Every dimension lists the stored objects in order 101, 102, 103, and either sub-entry
        // selects: dimension 1 picks 101 by its adaptation row, dimension 2 picks 102 by its
        // default row, dimension 3 picks none. The *ent keys hold the shown text and the *val keys
        // the stored JSON, both empty for unselected objects.
        assertEquals(Arrays.asList("1", "2", "3"), new ArrayList<>(cache.keySet()));
        assertEquals(Arrays.asList("101", "102", "103"), values(cache, "3", "costbizid"));
        assertEquals(Arrays.asList(true, false, false), values(cache, "1", "isselected"));
        assertEquals(Arrays.asList(DESCRIPTION, "", ""), values(cache, "1", "adaptationruleent"));
        assertEquals(Arrays.asList(ADAPTATION_RULE, "", ""), values(cache, "1", "adaptationruleentval"));
        assertEquals(Arrays.asList(false, true, false), values(cache, "2", "isselected"));
        assertEquals(Arrays.asList("", "...", ""), values(cache, "2", "defaultvalruleent"));
        assertEquals(Arrays.asList("", DEFAULT_RULE, ""), values(cache, "2", "defaultvalruleentval"));
        assertEquals(Arrays.asList(false, false, false), values(cache, "3", "isselected"));
    }

    @Test
    void initDBDataToCacheReadsCostObjectIdsOncePerPage() {
        service.initDBDataToCache(new JSONObject(), page);
        new HRBaseServiceHelper("lcs_costbizobj").save(new DynamicObject().set("id", 104L));

        // The same page still gives three maps per dimension after 104 is stored, while a page
        // with a new id gets four, so the ids are read once per page id.
        service.initDBDataToCache(new JSONObject(), page);
        assertEquals(3, ((List<?>) dimensionCache(page).get("1")).size());
        FormView newPage = CostStruExample.costStruPage("another page");
        service.initDBDataToCache(new JSONObject(), newPage);
        assertEquals(4, ((List<?>) dimensionCache(newPage).get("1")).size());
    }

    @Test
    void initDBDataToCacheWithoutDimensionRowsWritesNoCache() {
        // The root holds no dimensionentry, so the model hands back an empty entry and there is no
        // dimension to cache.
        FormView emptyPage = new FormView("empty page", new AbstractFormDataModel(new DynamicObject()) {
        }, null);
        service.initDBDataToCache(new JSONObject(), emptyPage);
        assertNull(dimensionCache(emptyPage));
    }

    @Test
    void getShowAdaptationRuleCutsTheDescriptionToFiftyCharacters() {
        assertEquals(DESCRIPTION, service.getShowAdaptationRule(ADAPTATION_RULE));
        assertEquals(50, DESCRIPTION.length());
        // A short zh_CN text comes back whole; an empty string, JSON without description, or a
        // description without zh_CN all give an empty string.
        assertEquals("按部门", service.getShowAdaptationRule("{\"description\":{\"zh_CN\":\"按部门\"}}"));
        assertEquals("", service.getShowAdaptationRule(""));
        assertEquals("", service.getShowAdaptationRule("{\"value\":\"1\"}"));
        assertEquals("", service.getShowAdaptationRule("{\"description\":{\"en_US\":\"By department\"}}"));
    }

    @Test
    void initNewDataToCacheResetsOnlyTheGivenDimensionsUnderTheGrandparentPage() {
        service.initDBDataToCache(new JSONObject(), page);
        IFormView grandParentView = service.getGrandParentView(grandchildPage);

        // Resets dimension 1 through the grandparent's own cache: its objects all become
        // unselected with empty rule values, while dimension 2 keeps 102 selected.
        service.initNewDataToCache(dimensionCache(grandParentView), grandParentView, Collections.singletonList("1"));
        JSONObject cache = dimensionCache(page);
        assertEquals(Arrays.asList(false, false, false), values(cache, "1", "isselected"));
        assertEquals(Arrays.asList("", "", ""), values(cache, "1", "adaptationruleentval"));
        assertEquals(Arrays.asList(false, true, false), values(cache, "2", "isselected"));

        JSONObject untouched = new JSONObject();
        service.initNewDataToCache(untouched, service.getGrandParentView(page), Collections.singletonList("4"));
        assertTrue(untouched.isEmpty());
    }

    @Test
    void getSelectDimensionIndexMapListsTheSelectedDimensionsOfEachObject() {
        assertEquals(Collections.emptyMap(), service.getSelectDimensionIndexMap(service.getGrandParentView(grandchildPage)));

        service.initDBDataToCache(new JSONObject(), page);
        // Keys are cost-object ids and values the dimension ids selecting them; 103, selected by
        // none, still appears with an empty list, though nothing appears before the cache exists.
        Map<String, List<String>> expected = new HashMap<>();
        expected.put("101", Collections.singletonList("1"));
        expected.put("102", Collections.singletonList("2"));
        expected.put("103", Collections.emptyList());
        assertEquals(expected, service.getSelectDimensionIndexMap(service.getGrandParentView(grandchildPage)));
    }

    @Test
    void validateCostbizNeedsOneSelectedObject() {
        service.initDBDataToCache(new JSONObject(), page);
        assertTrue(service.validateCostbiz(page));

        // With 101 and 102 removed from their sub-entries nothing is selected. The cache is
        // rebuilt because validateCostbiz goes by it, as the uncached page below shows by failing
        // although its rows select objects.
        dimensionEntry().get(0).getDynamicObjectCollection("subentryentity").clear();
        dimensionEntry().get(1).getDynamicObjectCollection("defsubentryentity").clear();
        service.initDBDataToCache(new JSONObject(), page);
        assertFalse(service.validateCostbiz(page));
        assertEquals(Collections.singletonList("请在成本对象上维护启用的维度。"), page.getNotifications());

        FormView uncachedPage = CostStruExample.costStruPage("uncached page");
        assertFalse(service.validateCostbiz(uncachedPage));
        assertEquals(Collections.singletonList("请在成本对象上维护启用的维度。"), uncachedPage.getNotifications());
    }

    @Test
    void validateDimensionNamesEveryRequiredDimensionWithoutSelection() {
        service.initDBDataToCache(new JSONObject(), page);
        // Dimension 4 is added required and unselected; the message names 地点 then 职级 in row order,
        // while the required dimension 1 passes because it selects 101.
        dimensionEntry().add(CostStruExample.dimensionRow(4L, true));
        assertFalse(service.validateDimension(page));
        assertEquals(Collections.singletonList("地点，职级为必填，至少需要有一个适配成本对象。"), page.getNotifications());

        dimensionEntry().get(2).set("isrequired", false);
        dimensionEntry().get(3).set("isrequired", false);
        assertTrue(service.validateDimension(page));
    }

    @Test
    void packageEntryDataRebuildsSubEntriesFromTheSelections() {
        service.initDBDataToCache(new JSONObject(), page);
        DynamicObject newRow = CostStruExample.dimensionRow(4L, false);
        newRow.getDynamicObjectCollection("subentryentity").add(new DynamicObject().set("costbizobj", "103"));
        dimensionEntry().add(newRow);

        service.packageEntryData(page);
        DynamicObjectCollection rows = dimensionEntry();
        // Each selected object goes into both sub-entries of its row with the rule it lacks left
        // empty: 101 keeps ADAPTATION_RULE with an empty default, 102 the reverse. The hand-added
        // 103 row of dimension 4 is dropped, since the rebuild follows the cache, filled before
        // that dimension was added.
        assertEquals("[{costbizobj=101, adaptationrule=" + ADAPTATION_RULE + "}]", rows.get(0).getDynamicObjectCollection("subentryentity").toString());
        assertEquals("[{defcostbizobj=101, defaultrule=}]", rows.get(0).getDynamicObjectCollection("defsubentryentity").toString());
        assertEquals("[{costbizobj=102, adaptationrule=}]", rows.get(1).getDynamicObjectCollection("subentryentity").toString());
        assertEquals("[{defcostbizobj=102, defaultrule=" + DEFAULT_RULE + "}]", rows.get(1).getDynamicObjectCollection("defsubentryentity").toString());
        assertTrue(rows.get(2).getDynamicObjectCollection("subentryentity").isEmpty());
        assertTrue(rows.get(3).getDynamicObjectCollection("subentryentity").isEmpty());
        assertTrue(rows.get(3).getDynamicObjectCollection("defsubentryentity").isEmpty());
    }

    @Test
    void getFilterColumnsByEntityNumberKeepsScopedThenExtendedColumns() {
        List<Map<String, Object>> columns = service.getFilterColumnsByEntityNumber("hsbs_salaryitem");

        List<Object> names = new ArrayList<>();
        List<Object> captions = new ArrayList<>();
        for (Map<String, Object> column : columns) {
            names.add(column.get("fieldName"));
            captions.add(column.get("fieldCaption"));
        }
        // The first three follow the scope rows stored in lcs_costdefconfig, in order, captioned
        // 薪酬项目. plus their scopefieldname; customtag and the costcenter pair follow with the
        // entity type's captions, while its description property is left out.
        assertEquals(Arrays.asList("name", "salaryitemtype.name", "number", "customtag", "costcenter.number", "costcenter.name"), names);
        assertEquals(Arrays.asList("薪酬项目.名称", "薪酬项目.薪酬项目类型.名称", "薪酬项目.编码", "自定义标签", "成本中心.编码", "成本中心.名称"), captions);
    }
}
