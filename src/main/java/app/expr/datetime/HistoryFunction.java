package app.expr.datetime;

import app.convert.ArrayNode;
import app.convert.Attribute;
import app.convert.Converter;
import app.convert.Expression;
import app.convert.ExpressionContext;
import app.convert.ExpressionException;
import app.convert.InvalidExpressionException;
import app.convert.FunctionCall;
import app.convert.FunctionFactory;
import app.convert.Parameter;
import app.messages.DataElement;
import app.messages.StoreElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class HistoryFunction extends BaseFunction implements FunctionFactory {
    HistoryFunction(int functionId) {
        super(functionId, null);
    }

    public HistoryFunction(int functionId, Vector<Expression> args) {
        super(functionId, args);
    }

    /**
     * Compute relations for multiple groups. Export variables for each group.
     *
     * @param context           current expression context
     * @param store             the store to search for data records
     * @param filters           pre-built filter map (without group filter)
     * @param groupAttrName     name of the group attribute to filter on
     * @param groupValues       list of group values to iterate over
     * @param numeratorAttrName numerator attribute name
     * @param denomAttrName     denominator attribute name
     * @param resultExpr        expression for result variable(s)
     * @return total count of records across all groups
     */
    private int computeGroupRelations(ExpressionContext context, StoreElement store,
                                      Map<String, Object> filters, String groupAttrName,
                                      List<String> groupValues, String numeratorAttrName,
                                      String denomAttrName, Expression resultExpr) {
        // An accumulator is created for every listed group up front. Groups with no matching
        // records still report a zero result and never cause a null lookup.
        Map<String, RelationAccumulator> groupAccums = new HashMap<>();
        for (String group : groupValues) {
            groupAccums.put(group, new RelationAccumulator());
        }

        // Try optimized path using the ordered cache for the full dataset
        int totalCount = 0;
        // The optimized branch is taken only when the group attribute is the first key of the
        // ordered index. filterRecords can then resolve each group with an index lookup instead of
        // a full scan. Both branches must produce the same per-group totals.
        if (store.getRecordIndex() != null && store.getRecordIndex().covers(groupAttrName)) {
            // Do a lookup for each group against the ordered cache (filtered
            // by any additional filters in the filter map).
            for (String group : groupValues) {
                // This writes into the caller's map. It overwrites any group value left by an
                // earlier iteration or an earlier call, so the map always holds only the current
                // group. evaluateWith reuses the same map for each column pair of 517/519.
                filters.put(groupAttrName, group);
                List<DataElement> records = filterRecords(context, store, filters);
                for (DataElement record : records) {
                    Attribute numAttr = record.getAttributeByName(numeratorAttrName);
                    Attribute denAttr = record.getAttributeByName(denomAttrName);
                    if (numAttr == null || denAttr == null) {
                        continue;
                    }
                    Double numerator = numAttr.evaluateDouble(context);
                    Double denominator = denAttr.evaluateDouble(context);
                    // Records whose numerator or denominator evaluates to null add to neither the
                    // sums nor totalCount.
                    if (numerator != null && denominator != null) {
                        totalCount++;
                        RelationAccumulator accum = groupAccums.get(group);
                        accum.add(numerator, denominator);
                    }
                }
            }
        } else {
            // Optimized path is not possible (group attribute isn't the first in
            // the index), but we can still filter the records for all of the
            // items in the whole set a single time.
            List<DataElement> records = filterRecords(context, store, filters);
            for (int i = 0; i < records.size(); i++) {
                DataElement record = records.get(i);

                Attribute groupAgttr = record.getAttributeByName(groupAttrName);
                Attribute numAttr = record.getAttributeByName(numeratorAttrName);
                Attribute denAttr = record.getAttributeByName(denomAttrName);
                if (groupAgttr == null || numAttr == null || denAttr == null) {
                    continue;
                }
                String groupValue = groupAgttr.evaluateString(context);
                Double numerator = numAttr.evaluateDouble(context);
                Double denominator = denAttr.evaluateDouble(context);
                if (groupValue == null || numerator == null || denominator == null) {
                    continue;
                }
                // Only records whose group value is listed are counted. This matches the optimized
                // branch, which looks up only the listed groups.
                if (groupValues.contains(groupValue)) {
                    totalCount++;
                    RelationAccumulator accum = groupAccums.get(groupValue);
                    accum.add(numerator, denominator);
                }
            }
        }

        // Store results
        if (resultExpr instanceof Parameter) {
            Parameter param = (Parameter) resultExpr;
            Double[] resultArray = new Double[groupValues.size()];
            for (int i = 0; i < groupValues.size(); i++) {
                String groupValue = groupValues.get(i);
                RelationAccumulator accum = groupAccums.get(groupValue);
                // 521 stores the ratio. Every other ID that reaches this method (523) stores the
                // ratio times 100.
                if (functionId == 521) {
                    try {
                        resultArray[i] = accum.getRelation();
                    } catch (Exception e) {
                        throw new ExpressionException(this, context,
                                "Failed to calculate relation for group '" + groupValue + "': " + e.getMessage());
                    }
                } else { // dataPercentGroup
                    try {
                        resultArray[i] = accum.getPercent();
                    } catch (Exception e) {
                        throw new ExpressionException(this, context,
                                "Failed to calculate percent for group '" + groupValue + "': " + e.getMessage());
                    }
                }
            }
            context.setVariable(param.getName(), resultArray);
        } else {
            ArrayNode arrayExpr = (ArrayNode) resultExpr;
            // Each group must have exactly one result variable, so the sizes must match.
            if (arrayExpr.size() != groupValues.size()) {
                throw new ExpressionException(this, context,
                        "The number of group values and result parameters must be the same.");
            }
            for (int i = 0; i < groupValues.size(); i++) {
                String groupValue = groupValues.get(i);
                RelationAccumulator accum = groupAccums.get(groupValue);
                Parameter param = (Parameter) arrayExpr.getChild(i);
                if (functionId == 521) {
                    try {
                        context.setVariable(param.getName(), accum.getRelation());
                    } catch (Exception e) {
                        throw new ExpressionException(this, context,
                                "Failed to calculate relation for group '" + groupValue + "': " + e.getMessage());
                    }
                } else { // dataPercentGroup
                    try {
                        context.setVariable(param.getName(), accum.getPercent());
                    } catch (Exception e) {
                        throw new ExpressionException(this, context,
                                "Failed to calculate percent for group '" + groupValue + "': " + e.getMessage());
                    }
                }
            }

        }

        return totalCount;
    }

    /**
     * Compute averages or sums for multiple groups for a single column. Export
     * variables for each group.
     *
     * @param context       current expression context
     * @param store         the store to search for data records
     * @param filters       pre-built filter map (without group filter)
     * @param groupAttrName name of the group attribute to filter on
     * @param groupValues   list of group values to iterate over
     * @param colAttrName   column attribute name
     * @param resultExpr    expression for result variable(s)
     * @return total count of records across all groups
     */
    private int computeGroupAverages(ExpressionContext context, StoreElement store,
                                     Map<String, Object> filters, String groupAttrName,
                                     List<String> groupValues, String colAttrName,
                                     Expression resultExpr) {
        // An accumulator is created for every listed group up front. Groups with no matching
        // records still report 0 and never cause a null lookup.
        Map<String, AverageAccumulator> groupAccums = new HashMap<>();
        for (String group : groupValues) {
            groupAccums.put(group, new AverageAccumulator());
        }

        // Try optimized path using the ordered cache for the full dataset
        int totalCount = 0;
        if (store.getRecordIndex() != null && store.getRecordIndex().covers(groupAttrName)) {
            // Do a lookup for each group against the ordered cache (filtered
            // by any additional filters in the filter map).
            for (String group : groupValues) {
                // This writes into the caller's map. It overwrites any group value left by an
                // earlier iteration or an earlier column pair, so the map always holds only the
                // current group.
                filters.put(groupAttrName, group);
                List<DataElement> records = filterRecords(context, store, filters);
                for (DataElement record : records) {
                    Attribute colAttr = record.getAttributeByName(colAttrName);
                    if (colAttr == null) {
                        continue;
                    }
                    Double colValue = colAttr.evaluateDouble(context);
                    if (colValue != null) {
                        totalCount++;
                        AverageAccumulator accum = groupAccums.get(group);
                        accum.add(colValue);
                    }
                }
            }
        } else {
            // Optimized path is not possible (group attribute isn't the first in
            // the index), but we can still filter the records for all of the
            // items in the whole set a single time.
            List<DataElement> records = filterRecords(context, store, filters);
            for (int i = 0; i < records.size(); i++) {
                DataElement record = records.get(i);

                Attribute groupAgttr = record.getAttributeByName(groupAttrName);
                Attribute colAttr = record.getAttributeByName(colAttrName);
                if (groupAgttr == null || colAttr == null) {
                    continue;
                }
                String groupValue = groupAgttr.evaluateString(context);
                Double colValue = colAttr.evaluateDouble(context);
                if (groupValue == null || colValue == null) {
                    continue;
                }
                // Only records whose group value is listed are counted. This matches the optimized
                // branch, which looks up only the listed groups.
                if (groupValues.contains(groupValue)) {
                    totalCount++;
                    AverageAccumulator accum = groupAccums.get(groupValue);
                    accum.add(colValue);
                }
            }
        }

        // Store results
        if (resultExpr instanceof Parameter) {
            Parameter param = (Parameter) resultExpr;
            Double[] resultArray = new Double[groupValues.size()];
            for (int i = 0; i < groupValues.size(); i++) {
                String groupValue = groupValues.get(i);
                AverageAccumulator accum = groupAccums.get(groupValue);
                // 517 stores the sum. The other ID that reaches this method (519) stores the
                // average.
                if (functionId == 517) {
                    resultArray[i] = accum.getType();
                } else {
                    try {
                        resultArray[i] = accum.getAverage();
                    } catch (Exception e) {
                        throw new ExpressionException(this, context,
                                "Failed to calculate average for group '" + groupValue + "': " + e.getMessage());
                    }
                }
            }
            context.setVariable(param.getName(), resultArray);
        } else {
            ArrayNode arrayExpr = (ArrayNode) resultExpr;
            if (arrayExpr.size() != groupValues.size()) {
                throw new ExpressionException(this, context,
                        "The number of group values and result parameters must be the same.");
            }
            for (int i = 0; i < groupValues.size(); i++) {
                String groupValue = groupValues.get(i);
                AverageAccumulator accum = groupAccums.get(groupValue);
                Parameter param = (Parameter) arrayExpr.getChild(i);
                if (functionId == 517) {
                    context.setVariable(param.getName(), accum.getType());
                } else {
                    try {
                        context.setVariable(param.getName(), accum.getAverage());
                    } catch (Exception e) {
                        throw new ExpressionException(this, context,
                                "Failed to calculate average for group '" + groupValue + "': " + e.getMessage());
                    }
                }
            }
        }

        return totalCount;
    }

    /**
     * Build the filter map from the first argument of the function. The first
     * argument may either be an array node or an expression evaluating to an
     * array of attribute name/value pairs.
     *
     * @param context current expression context
     * @return the filter map
     */
    private Map<String, Object> buildFilters(ExpressionContext context) {
        Map<String, Object> filters = new HashMap<>();

        // This handles a literal array in the expression. Each element is evaluated separately,
        // and names are converted to strings.
        if (arguments[0] instanceof ArrayNode) {
            ArrayNode filterArr = (ArrayNode) arguments[0];
            // Filters are flat name/value pairs, for example ["type", "x", "site", 3]. An odd
            // length would leave a name without a value.
            if (filterArr.size() % 2 != 0) {
                throw new InvalidExpressionException(this,
                        "The filters array must contain an even number of items.");
            }
            for (int i = 0; i < filterArr.size(); i += 2) {
                String attrName = Converter.toStringValue(filterArr.getElementValue(context, i));
                Object attrValue = filterArr.getElementValue(context, i + 1);
                // A null value is rejected here because filterRecords calls getClass on every
                // remaining filter value.
                if (attrValue == null) {
                    throw new ExpressionException(this, context,
                            "Value for filter '" + attrName + "' evaluated to null.");
                }
                // Attribute values are reduced to their string form. Such a filter then compares
                // against record attributes as text.
                if (attrValue instanceof Attribute) {
                    // Resolve the attribute to construct the filter value.
                    attrValue = ((Attribute) attrValue).evaluateString(context);
                }
                // If a name appears twice in the pairs, the later value replaces the earlier one.
                filters.put(attrName, attrValue);
            }
        } else {
            // Besides a literal array, the first argument may evaluate to an Attribute[] or an
            // Object[] of the same flat name/value layout. Any other result is rejected.
            Object filterTarget = arguments[0].evaluateTarget(context);
            if (filterTarget instanceof Attribute[]) {
                Attribute[] filterAttrs = (Attribute[]) filterTarget;
                if (filterAttrs.length % 2 != 0) {
                    throw new InvalidExpressionException(this,
                            "The filters array must contain an even number of items.");
                }
                for (int i = 0; i < filterAttrs.length; i += 2) {
                    String attrName = filterAttrs[i].evaluateString(context);
                    Object attrValue = filterAttrs[i + 1].evaluate(context);
                    if (attrValue == null) {
                        throw new ExpressionException(this, context,
                                "Value for filter '" + attrName + "' evaluated to null.");
                    }
                    if (attrValue instanceof Attribute) {
                        // Resolve the attribute to construct the filter value.
                        attrValue = ((Attribute) attrValue).evaluateString(context);
                    }
                    filters.put(attrName, attrValue);
                }
            } else if (filterTarget instanceof Object[]) {
                Object[] filterValues = (Object[]) filterTarget;
                if (filterValues.length % 2 != 0) {
                    throw new InvalidExpressionException(this,
                            "The filters array must contain an even number of items.");
                }
                for (int i = 0; i < filterValues.length; i += 2) {
                    String attrName = Converter.toStringValue(filterValues[i]);
                    Object attrValue = filterValues[i + 1];
                    if (attrValue == null) {
                        throw new ExpressionException(this, context,
                                "Value for filter '" + attrName + "' evaluated to null.");
                    }
                    if (attrValue instanceof Attribute) {
                        // Resolve the attribute to construct the filter value.
                        attrValue = ((Attribute) attrValue).evaluateString(context);
                    }
                    filters.put(attrName, attrValue);
                }
            } else {
                throw new ExpressionException(this, context,
                        "The first parameter did not evaluate to an array.");
            }
        }

        return filters;
    }

    /**
     * Create the table mapping function names to constructors for the document function
     * object factories.
     *
     * @return a table containing function factories
     */
    public static Hashtable<String, FunctionFactory> createFunctionTable() {
        Hashtable<String, FunctionFactory> table = new Hashtable<>();
        // The name-to-ID pairs here must match getName() so that names round-trip.
        table.put("dataCount", new HistoryFunction(257));
        table.put("dataCountGroup", new HistoryFunction(514));
        table.put("dataCountPercents", new HistoryFunction(515));
        table.put("dataSum", new HistoryFunction(260));
        table.put("dataSumGroup", new HistoryFunction(517));
        table.put("dataAverage", new HistoryFunction(262));
        table.put("dataAverageGroup", new HistoryFunction(519));
        table.put("dataRelation", new HistoryFunction(264));
        table.put("dataRelationGroup", new HistoryFunction(521));
        table.put("dataPercent", new HistoryFunction(266));
        table.put("dataPercentGroup", new HistoryFunction(523));
        table.put("dataSet", new HistoryFunction(12));
        return table;
    }

    /**
     * Get the history store from the document state registry.
     *
     * @param context current expression context
     * @return the history store element
     */
    private StoreElement getHistoryStore(ExpressionContext context) {
        // The history store is looked up by name in the root registry on every evaluation. It is
        // not cached on the instance.
        StoreElement store = (StoreElement) context.getRoot().getRegistry()
                .findElement("dHist");
        if (store == null) {
            throw new ExpressionException(this, context,
                    "History data store 'dHist' is not available.");
        }
        return store;
    }

    /**
     * Filter records from the store, using the provided filter map.
     *
     * @param context current expression context
     * @param store   the store to filter records from
     * @param filters filter map
     * @return list of filtered records
     */
    private List<DataElement> filterRecords(ExpressionContext context, StoreElement store,
                                            Map<String, Object> filters) {
        // If the store has an ordered index, the filter values for its first
        // and second keys are used for an index lookup instead of checking them
        // against every record.

        // First make a modified copy of the filter map so we can keep track of
        // the values that haven't yet been met in the search results.
        Map<String, Object> searchFilters = new HashMap<>(filters);
        List<DataElement> results = new ArrayList<>();

        // Get the first and second key values if available.
        List<DataElement> records;
        // The values for the index's first and second keys are taken out of searchFilters and used
        // for the index lookup. Whatever remains in searchFilters is then checked record by
        // record.
        if (store.getRecordIndex() != null) {
            String firstIndexValue = null;
            Object filterValue = filters.get(store.getRecordIndex().getPrimaryAttribute());
            if (filterValue != null) {
                firstIndexValue = Converter.toStringValue(filterValue);
            }
            if (firstIndexValue != null) {
                searchFilters.remove(store.getRecordIndex().getPrimaryAttribute());
            }

            String secondIndexValue = null;
            if (store.getRecordIndex().getSecondaryAttribute() != null) {
                filterValue = filters.get(store.getRecordIndex().getSecondaryAttribute());
                if (filterValue != null) {
                    secondIndexValue = Converter.toStringValue(filterValue);
                }
                if (secondIndexValue != null) {
                    searchFilters.remove(store.getRecordIndex().getSecondaryAttribute());
                }

                // Use index entries if either one or both keys available.
                if (firstIndexValue == null && secondIndexValue == null) {
                    // Neither key value available, use all records from the cache.
                    records = store.getRecords();
                } else {
                    // A null first or second value is passed through, so the lookup can match on
                    // either key alone.
                    records = store.getRecordIndex().find(firstIndexValue, secondIndexValue);
                }
            } else {
                // Not configured/found 2nd index value, use only 1st index.
                if (firstIndexValue == null) {
                    records = store.getRecords();
                } else {
                    // The second value is always null here, because this index has no second key.
                    records = store.getRecordIndex()
                            .find(firstIndexValue, secondIndexValue);
                }
            }
        } else {
            // Else we don't have the ordered cache, use all records.
            records = store.getRecords();
        }

        // Filter results.
        if (searchFilters.size() > 0) {
            for (DataElement ele : records) {
                boolean isMatch = true;
                Iterator<String> keys = searchFilters.keySet().iterator();
                // The loop stops at the first failing filter. A record that lacks a filtered
                // attribute never matches.
                while (keys.hasNext() && isMatch) {
                    String attrName = keys.next();
                    Attribute testAttribute = ele.getAttributeByName(attrName);
                    if (testAttribute == null) {
                        isMatch = false;
                    } else {
                        Object filterValue = searchFilters.get(attrName);
                        // The filter value's runtime class sets the comparison type. The attribute
                        // is converted to that class before equals, so an Integer filter compares
                        // numerically and a String filter compares as text. This is also why
                        // buildFilters rejects null values: getClass would fail here.
                        Object testValue = Converter.toType(filterValue.getClass(),
                                testAttribute);
                        if (!filterValue.equals(testValue)) {
                            isMatch = false;
                        }
                    }
                }
                if (isMatch) {
                    results.add(ele);
                }
            }
        } else {
            // All records match.
            results = records;
        }

        return results;
    }

    /**
     * Extract group values from an expression argument.
     *
     * @param context     current expression context
     * @param argumentPos position of the arraynode argument
     * @return list of group values as strings
     */
    private List<String> getGroupValues(ExpressionContext context, int argumentPos) {
        List<String> groupValues = new ArrayList<>();
        if (arguments[argumentPos] instanceof ArrayNode) {
            ArrayNode array = (ArrayNode) arguments[argumentPos];
            for (int i = 0; i < array.size(); i++) {
                Object val = array.getElementValue(context, i);
                // A null group value is rejected, because it could never match a record's string
                // group value.
                if (val == null) {
                    throw new ExpressionException(this, context,
                            "Group value expression '" + array.getChild(i) +
                                    "' evaluated to null.");
                }
                // Group values are kept as strings, because records are assigned to groups through
                // evaluateString and String equality.
                groupValues.add(Converter.toStringValue(val));
            }
        } else {
            Object groupArr = arguments[argumentPos].evaluateTarget(context);
            if (groupArr instanceof Attribute[]) {
                Attribute[] gArray = (Attribute[]) groupArr;
                for (int i = 0; i < gArray.length; i++) {
                    String groupVal;
                    try {
                        groupVal = gArray[i].evaluateString(context);
                    } catch (Exception e) {
                        throw new ExpressionException(this, context,
                                "Group value " + (i + 1) + " for expression '" +
                                        arguments[2] + "' evaluated to null.");
                    }
                    groupValues.add(groupVal);
                }
            } else if (groupArr instanceof Object[]) {
                Object[] gArray = (Object[]) groupArr;
                // Object[] elements are converted to strings without a null check.
                for (int i = 0; i < gArray.length; i++) {
                    groupValues.add(Converter.toStringValue(gArray[i]));
                }
            } else {
                throw new ExpressionException(this, context,
                        "Unsupported list type for group values parameter: " +
                                arguments[2]);
            }
        }
        return groupValues;
    }

    /**
     * Check that a potential parameter list only contains Parameter elements.
     *
     * @param arrayExpr a potential parameter list
     * @return true when all of the elements are parameters
     */
    private boolean isParameterList(Expression arrayExpr) {
        boolean isParameterList;
        // An empty ArrayNode counts as a parameter list. Anything that is not an ArrayNode does
        // not.
        if (arrayExpr instanceof ArrayNode) {
            ArrayNode arr = (ArrayNode) arrayExpr;
            isParameterList = true;
            for (int i = 0; i < arr.size() && isParameterList; i++) {
                isParameterList &= arr.getChild(i) instanceof Parameter;
            }
        } else {
            isParameterList = false;
        }
        return isParameterList;
    }

    /**
     * Load typed (and possibly type-converted) values from the records in the list,
     * for the attributes provided in the attribute names list. Put the resulting arrays
     * into variables with the specified names.
     *
     * @param context       the current expression context
     * @param records       list of records to pull values from
     * @param attributeList list of attribute names to collect as arrays
     * @param nameList      list of variable names parallel to attribute list
     * @param convertType   if true, type-convert column values to double
     */
    private void storeGroupArrays(ExpressionContext context, List<DataElement> records,
                                  List<String> attributeList, ArrayNode nameList, boolean convertType) {
        // Preallocate arrays for values.
        Object[][] arrays;
        if (convertType) {
            // The arrays are column-major: arrays[j] holds attribute j for every record, in record
            // order. The element type (Double or String) is fixed by convertType.
            arrays = new Double[attributeList.size()][records.size()];
        } else {
            arrays = new String[attributeList.size()][records.size()];
        }

        // Add group values to arrays.
        for (int i = 0; i < records.size(); i++) {
            DataElement ele = records.get(i);
            for (int j = 0; j < attributeList.size(); j++) {
                if (convertType) {
                    arrays[j][i] = ele.getDoubleByName(attributeList.get(j));
                } else {
                    arrays[j][i] = ele.getResourceByName(attributeList.get(j));
                }
            }
        }

        // Add group values for each grouped column to the context.
        for (int j = 0; j < attributeList.size(); j++) {
            // nameList is positionally parallel to attributeList. The caller checks that the sizes
            // are equal, and validate() checks that every element is a Parameter.
            context.setVariable(((Parameter) nameList.getChild(j)).getName(), arrays[j]);
        }
    }

    @Override
    public FunctionCall create(Vector<Expression> arguments) {
        // Instances in the function table serve only as factories. Each call site gets its own
        // instance holding the same ID and its own arguments.
        return new HistoryFunction(functionId, arguments);
    }

    @Override
    public Object evaluateWith(ExpressionContext context, boolean asTarget) {
        // For all of the functions in this class, the first argument contains the
        // list of attributes used as filters for choosing records, consisting of
        // attribute/value pairs. Optimize the search by using the ordered cache
        // if possible, using the first 1 or 2 filter parameters for selecting
        // matching records, then iterating over those and evaluate the filters
        // separately.
        Map<String, Object> filters = buildFilters(context);

        int count = 0;
        StoreElement histStore = getHistoryStore(context);

        // Function IDs encode their family in bits: 0x200 marks the group functions (514, 515,
        // 517, 519, 521 and 523 all have it set), 0x100 marks the single-result functions (257 to
        // 266), and 12 has neither bit. A new ID must follow this layout, or it will land in the
        // wrong branch here and in validate().
        if ((functionId & 0x200) != 0) {
            // Group functions.
            // Collect value for a specified group attribute for each of the
            // specified group values and store in a list in the specified
            // variables.
            String groupAttrName = Converter.toStringValue(
                    arguments[1].evaluateTarget(context));
            List<String> groupValues = getGroupValues(context, 2);

            if (functionId == 514 || functionId == 515) {
                // Prepare a separate counter for each group. If the group
                // filter attribute is the first attribute of the ordered cache,
                // we can optimize at least part of the lookup step (iterating
                // over the results of filtering on the filter parameter values
                // is still necessary, but instead of iterating over every
                // record we only iterate over potential matches).
                Map<String, CountAccumulator> counters = new HashMap<>();
                if (histStore.getRecordIndex() != null && histStore.getRecordIndex().covers(groupAttrName)) {
                    // Do a lookup for each group against the ordered cache (filtered
                    // by any additional filters in the filter map).
                    for (String group : groupValues) {
                        // Replace existing value and build the map for this group.
                        filters.put(groupAttrName, group);
                        List<DataElement> records = filterRecords(context, histStore, filters);
                        // Add a counter initialized with the count.
                        counters.put(group, new CountAccumulator(records.size()));
                        count += records.size();
                    }
                } else {
                    // Optimized path is not possible (group attribute isn't the first in
                    // the index), but we can still filter the records for all of the
                    // items in the whole set a single time.
                    for (String group : groupValues) {
                        // A counter per group, incremented for each matching record.
                        counters.put(group, new CountAccumulator());
                    }
                    // A single filter pass covers all groups. Each record is then assigned to a
                    // group by its string value, and only values named in groupValues are counted.
                    List<DataElement> records = filterRecords(context, histStore, filters);
                    for (int i = 0; i < records.size(); i++) {
                        DataElement record = records.get(i);
                        Attribute groupAgttr = record.getAttributeByName(groupAttrName);
                        if (groupAgttr == null) {
                            // Skip the record without the group attribute.
                            continue;
                        }

                        String groupValue = groupAgttr.evaluateString(context);
                        // The total used by dataCountPercents counts only records whose group is
                        // listed. Records in other groups do not dilute the percentages. For
                        // example, groups A=3 and B=9 give a total of 12, so A is 25.0.
                        if (groupValue != null && groupValues.contains(groupValue)) {
                            count++;
                            counters.get(groupValue).increment();
                        }
                    }
                }

                // When storing group values, use a single array parameter to store
                // all of the results (in corresponding order), or an array of
                // result parameters if a single parameter is not given.
                Expression resultExpression = arguments[3];
                if (resultExpression instanceof Parameter) {
                    Parameter resultParam = (Parameter) resultExpression;
                    if (functionId == 514) {
                        Integer[] resultArray = new Integer[groupValues.size()];
                        for (int i = 0; i < groupValues.size(); i++) {
                            String groupValue = groupValues.get(i);
                            CountAccumulator accum = counters.get(groupValue);
                            resultArray[i] = accum.getCount();
                        }
                        context.setVariable(resultParam.getName(), resultArray);
                    } else {
                        Double[] resultArray = new Double[groupValues.size()];
                        for (int i = 0; i < groupValues.size(); i++) {
                            String groupValue = groupValues.get(i);
                            CountAccumulator accum = counters.get(groupValue);
                            resultArray[i] = accum.getPercent(count);
                        }
                        context.setVariable(resultParam.getName(), resultArray);
                    }
                } else {
                    // Take this to mean that we will have an array of variables.
                    ArrayNode resultList = (ArrayNode) resultExpression;
                    // Each group must have exactly one result variable, so the sizes must match.
                    if (resultList.size() != groupValues.size()) {
                        throw new ExpressionException(this, context,
                                "The number of group values and result parameters must be the same.");
                    }
                    for (int i = 0; i < groupValues.size(); i++) {
                        String groupValue = groupValues.get(i);
                        CountAccumulator accum = counters.get(groupValue);
                        Parameter varParam = (Parameter) resultList.getChild(i);
                        context.setVariable(varParam.getName(),
                                functionId == 514 ?
                                        (Object) accum.getCount() :
                                        (Object) accum.getPercent(count));
                    }
                }
            } else if (functionId == 517 || functionId == 519) {
                // Collect and average or sum one or more additional column/result
                // pairs.
                for (int i = 0; i < (arguments.length - 3) / 2; i++) {
                    String colAttrName = Converter.toStringValue(
                            arguments[3 + i * 2].evaluateTarget(context));
                    Expression resultExpr = arguments[4 + i * 2];
                    // The count adds up across every column pair. A record with values in two
                    // columns is counted once per column.
                    count += computeGroupAverages(context, histStore, filters,
                            groupAttrName, groupValues, colAttrName, resultExpr);
                }
            } else if (functionId == 521 ||
                    functionId == 523) {
                // Compute relation or percent per group.
                String numeratorAttrName = Converter.toStringValue(
                        arguments[3].evaluateTarget(context));
                String denomAttrName = Converter.toStringValue(
                        arguments[4].evaluateTarget(context));
                Expression resultExpr = arguments[5];
                // This assigns the count rather than adding to it, because only one
                // numerator/denominator pair is allowed.
                count = computeGroupRelations(context, histStore, filters,
                        groupAttrName, groupValues, numeratorAttrName, denomAttrName,
                        resultExpr);
            }
        } else if ((functionId & 0x100) != 0) {
            // dataCount, dataSum, dataAverage, dataRelation or dataPercent.
            // Count the number of records, or accumulate the values for the
            // specified data columns.
            List<DataElement> records = filterRecords(context, histStore, filters);
            if (functionId == 257) {
                // With a field name given, only records containing that attribute are counted,
                // whatever its value. Otherwise every filtered record counts.
                if (arguments.length == 2) {
                    // If a fieldname was specified as the second argument, only
                    // match the records that contain that field.
                    String attrName = Converter.toStringValue(arguments[1].evaluateTarget(context));
                    for (DataElement record : records) {
                        if (record.getAttributeByName(attrName) != null) {
                            count++;
                        }
                    }
                } else {
                    count = records.size();
                }
            } else if (functionId == 260 || functionId == 262) {
                String colAttrName = Converter.toStringValue(
                        arguments[1].evaluateTarget(context));
                AverageAccumulator totaler = new AverageAccumulator();
                for (DataElement record : records) {
                    Attribute colAttr = record.getAttributeByName(colAttrName);
                    if (colAttr == null) {
                        // Skip the record without the column attribute.
                        continue;
                    }
                    Double value = colAttr.evaluateDouble(context);
                    totaler.add(value);
                }

                // Only records that have the column attribute are counted, so the count can be
                // lower than the number of filtered records.
                count = totaler.getCount();

                // Store the value in the result variable specified by argument 2.
                Parameter resultParam = (Parameter) arguments[2];
                String resultName = resultParam.getName();
                double result;
                if (functionId == 260) {
                    result = totaler.getType();
                } else {
                    result = totaler.getAverage();
                }
                context.setVariable(resultName, result);
            } else if (functionId == 264 || functionId == 266) {
                String numeratorAttrName = Converter.toStringValue(
                        arguments[1].evaluateTarget(context));
                String denomAttrName = Converter.toStringValue(
                        arguments[2].evaluateTarget(context));
                RelationAccumulator relation = new RelationAccumulator();
                for (DataElement record : records) {
                    Attribute numAttr = record.getAttributeByName(numeratorAttrName);
                    Attribute denAttr = record.getAttributeByName(denomAttrName);
                    if (numAttr == null || denAttr == null) {
                        // Skip the record without a numerator or denominator.
                        continue;
                    }
                    relation.add(numAttr.evaluateDouble(context), denAttr.evaluateDouble(context));
                }
                // The count covers only records that have both attributes.
                count = relation.getCount();
                Parameter resultParam = (Parameter) arguments[3];
                String resultName = resultParam.getName();
                double result;
                if (functionId == 264) {
                    result = relation.getRelation();
                } else {
                    result = relation.getPercent();
                }
                context.setVariable(resultName, result);
            }
        } else if (functionId == 12) {
            // Resolve matching records and extract values for the provided
            // attributes. Store the corresponding values into arrays, where
            // the order of variables provided for storing values provides the
            // order in which they will be placed into the arrays. Values should
            // be type-converted only if requested with the boolean parameter.
            List<DataElement> records = filterRecords(context, histStore, filters);
            // dataSet returns the number of matching records. The attribute arrays are stored as
            // variables.
            count = records.size();
            // The attribute list uses the same parsing as group values: a literal array, an
            // Attribute[] or an Object[], each converted to strings.
            List<String> attributeList = getGroupValues(context, 1);
            ArrayNode nameList = (ArrayNode) arguments[2];
            boolean typeConvert;
            if (arguments.length == 4) {
                typeConvert = Converter.toBoolean(arguments[3].evaluateTarget(context));
            } else {
                typeConvert = false;
            }
            if (attributeList.size() != nameList.size()) {
                throw new ExpressionException(this, context,
                        "The second and third parameters must result in arrays of " +
                                "the same size.");
            }
            // With no attributes, no variables are set, but the record count is still returned.
            if (attributeList.size() > 0) {
                storeGroupArrays(context, records, attributeList, nameList,
                        typeConvert);
            }
        }

        // Every variant returns a record count, which is why getType reports Integer. Sums,
        // averages, ratios and arrays are returned only through context variables.
        return count;
    }

    @Override
    public Object evaluateTargetWith(ExpressionContext context, boolean asTarget) {
        // Target evaluation gives the same count as ordinary evaluation.
        return evaluateWith(context, asTarget);
    }

    @Override
    public String getName() {
        String fname;
        switch (functionId) {
            case 257:
                fname = "dataCount";
                break;
            case 514:
                fname = "dataCountGroup";
                break;
            case 515:
                fname = "dataCountPercents";
                break;
            case 260:
                fname = "dataSum";
                break;
            case 517:
                fname = "dataSumGroup";
                break;
            case 262:
                fname = "dataAverage";
                break;
            case 519:
                fname = "dataAverageGroup";
                break;
            case 264:
                fname = "dataRelation";
                break;
            case 521:
                fname = "dataRelationGroup";
                break;
            case 266:
                fname = "dataPercent";
                break;
            case 523:
                fname = "dataPercentGroup";
                break;
            case 12:
                fname = "dataSet";
                break;
            case 13:
                fname = "dataSetTyped";
                break;
            default:
                throw new InvalidExpressionException(this,
                        "Function ID: " + functionId +
                                " is invalid for HistoryFunction");
        }
        return fname;
    }

    @Override
    public Class<?> getType() {
        return Integer.class;
    }

    @Override
    public void validate() {
        super.validate();
        // Validate parameters and make sure that the first field is a filter
        // parameter in all cases.
        if (arguments.length < 1 || !arguments[0].isCollection()) {
            throw new InvalidExpressionException(this,
                    "The first parameter of function '" + getName() + "' must be " +
                            "an array containing filter parameters.");
        }
        if ((functionId & 0x200) != 0) {
            // Functions having function ID 0x200 set are of the form:
            //   <count/percent>: (filters, group attribute, group values, result-array/result-var)
            //   <sum/ave>: (filters, group attribute, group values, [attribute, result-array/result-var]+)
            //   <relation/percent>: (filters, group attribute, group values, numerator, denominator,
            //                        result-array/result-var)
            if (arguments.length < 2 || !arguments[1].isStringType()) {
                throw new InvalidExpressionException(this,
                        "The second parameter of function '" + getName() + "' must " +
                                "be a string containing the name of the group " +
                                "attribute.");
            }
            if (arguments.length < 3 || !arguments[2].isCollection()) {
                throw new InvalidExpressionException(this,
                        "The third parameter of function '" + getName() + "' must " +
                                "be an array containing the group attribute values.");
            }
            if (functionId == 514 ||
                    functionId == 515) {
                // Count and percent group functions take exactly four arguments: filters, group
                // attribute, group values and results.
                if (arguments.length != 4 ||
                        (!isParameterList(arguments[3]) &&
                                arguments[3].getType() != Parameter.class)) {
                    throw new InvalidExpressionException(this,
                            "The fourth parameter of function '" + getName() +
                                    "' must be a parameter or an array of parameters.");
                }
            } else if (functionId == 517 ||
                    functionId == 519) {
                if (arguments.length < 4 || !arguments[3].isStringType()) {
                    throw new InvalidExpressionException(this,
                            "The fourth parameter of function '" + getName() +
                                    "' must be a string containing an attribute name.");
                }
                if (arguments.length < 5 ||
                        (!isParameterList(arguments[4]) &&
                                arguments[4].getType() != Parameter.class)) {
                    throw new InvalidExpressionException(this,
                            "The fifth parameter of function '" + getName() +
                                    "' must be a parameter or an array of parameters.");
                }
                if (arguments.length > 5) {
                    // After the first pair at 3/4, extra arguments must form whole pairs, so the
                    // total length stays odd (5, 7, 9...).
                    if (arguments.length % 2 != 1) {
                        throw new InvalidExpressionException(this,
                                "The final parameters of function '" + getName() +
                                        "' must be pairs of an attribute name and a " +
                                        "parameter or an array of parameters.");
                    }
                    int numPairs = (arguments.length - 5) / 2;
                    for (int i = 0; i < numPairs; i++) {
                        if (!arguments[5 + i * 2].isStringType()) {
                            throw new InvalidExpressionException(this,
                                    "Parameter " + (6 + i * 2) + " of function '" +
                                            getName() + "' must be a string containing an " +
                                            "attribute name.");
                        }
                        if (!isParameterList(arguments[5 + i * 2 + 1]) &&
                                arguments[5 + i * 2 + 1].getType() != Parameter.class) {
                            throw new InvalidExpressionException(this,
                                    "Parameter " + (6 + i * 2 + 1) + " of function '" +
                                            getName() + "' must be a parameter or an array of " +
                                            "parameters.");
                        }
                    }
                }
            } else if (functionId == 521 ||
                    functionId == 523) {
                if (arguments.length < 4 || !arguments[3].isStringType()) {
                    throw new InvalidExpressionException(this,
                            "The fourth parameter of function '" + getName() + "' must " +
                                    "be a string containing an attribute name.");
                }
                if (arguments.length < 5 || !arguments[4].isStringType()) {
                    throw new InvalidExpressionException(this,
                            "The fifth parameter of function '" + getName() + "' must " +
                                    "be a string containing an attribute name.");
                }
                if (arguments.length < 6 ||
                        (!isParameterList(arguments[5]) &&
                                arguments[5].getType() != Parameter.class)) {
                    throw new InvalidExpressionException(this,
                            "The sixth parameter of function '" + getName() +
                                    "' must be a parameter or an array of parameters.");
                }
            }
        } else if ((functionId & 0x100) != 0) {
            // Functions having function ID 0x100 set are of the form:
            //   <count>: (filters, [attribute])
            //   <sum/ave>: (filters, attribute, result-var)
            //   <relation/percent>: (filters, numerator, denominator, result-var)
            if (functionId == 257) {
                if (arguments.length == 2 && !arguments[1].isStringType()) {
                    throw new InvalidExpressionException(this,
                            "The second parameter of function '" + getName() +
                                    "' must be a string containing an attribute name.");
                }

                if (arguments.length > 2) {
                    throw new InvalidExpressionException(this,
                            "Function '" + getName() + "' takes one or two parameters.");
                }
            } else if (functionId == 260 ||
                    functionId == 262) {
                if (arguments.length < 2 || !arguments[1].isStringType()) {
                    throw new InvalidExpressionException(this,
                            "The second parameter of function '" + getName() +
                                    "' must be a string containing an attribute name.");
                }
                if (arguments.length < 3 ||
                        arguments[2].getType() != Parameter.class) {
                    throw new InvalidExpressionException(this,
                            "The third parameter of function '" + getName() +
                                    "' must be a parameter.");
                }
            } else if (functionId == 264 ||
                    functionId == 266) {
                if (arguments.length < 2 || !arguments[1].isStringType()) {
                    throw new InvalidExpressionException(this,
                            "The second parameter of function '" + getName() + "' " +
                                    "must be a string containing an attribute name.");
                }
                if (arguments.length < 3 || !arguments[2].isStringType()) {
                    throw new InvalidExpressionException(this,
                            "The third parameter of function '" + getName() + "' " +
                                    "must be a string containing an attribute name.");
                }
                if (arguments.length < 4 ||
                        arguments[3].getType() != Parameter.class) {
                    throw new InvalidExpressionException(this,
                            "The fourth parameter of function '" + getName() +
                                    "' must be a parameter.");
                }
            }
        } else if (functionId == 12) {
            // Validate arguments for dataSet:
            //   (filters, [attributes], [variables], [convert])
            //   an optional boolean parameter enables conversion of the values to double
            if (arguments.length != 3 && arguments.length != 4) {
                throw new InvalidExpressionException(this,
                        "Function '" + getName() + "' takes three or four " +
                                "parameters.");
            }
            if (!arguments[1].isCollection()) {
                throw new InvalidExpressionException(this,
                        "The second parameter of function '" + getName() + "' must " +
                                "be an array containing the list of attributes to " +
                                "accumulate.");
            }
            if (!isParameterList(arguments[2])) {
                throw new InvalidExpressionException(this,
                        "Parameter three of function '" + getName() + "' must be an " +
                                "array of parameters.");
            }
            if (arguments.length > 3 && !arguments[3].isBooleanType()) {
                throw new InvalidExpressionException(this,
                        "Parameter four of function '" + getName() + "' must be a " +
                                "boolean.");
            }
        }
    }

    /**
     * Utility class for counting the values of a category.
     */
    private static class CountAccumulator {
        /**
         * The count is shared with the subclasses, which increment it once per value or value pair
         * added.
         */
        protected int count = 0;

        public CountAccumulator() {
        }

        /**
         * This is used when the count is already known from a filtered lookup.
         */
        public CountAccumulator(int initCount) {
            count = initCount;
        }

        /**
         * Get the total count.
         *
         * @return total count.
         */
        public int getCount() {
            return count;
        }

        /**
         * Increment the counter.
         */
        public void increment() {
            count++;
        }

        /**
         * Calculate and return the percent of values in the category out of a
         * total number of observations.
         *
         * @param total the total number of observations
         * @return the percent of all values
         */
        public double getPercent(int total) {
            double percent;
            // The result is count / total * 100. For example, 3 of 12 gives 25.0. A zero total
            // with a zero count gives 0 instead of NaN.
            if (total > 0) {
                percent = (double) count / total;
            } else if (count == 0 && total == 0) {
                percent = 0d;
            } else {
                throw new IllegalArgumentException("Cannot provide percent " +
                        "for total == 0");
            }
            return percent * 100d;
        }
    }

    /**
     * Utility class for accumulating and averaging a list of values.
     */
    private static class AverageAccumulator extends CountAccumulator {
        protected double sum = 0d;

        public void add(double d) {
            increment();
            sum += d;
        }

        /**
         * Calculate and return the accrued average of the list of values.
         *
         * @return the average of the values
         */
        public double getAverage() {
            double average;
            // The average is sum / count. For example, 10 + 20 + 30 over 3 values gives 20.0. With
            // no values added it returns 0 instead of NaN.
            if (count > 0) {
                average = sum / count;
            } else if (count == 0 && sum == 0d) {
                average = 0d;
            } else {
                throw new IllegalStateException("Can't provide an average for " +
                        "count == 0");
            }
            return average;
        }

        /**
         * Return the sum of the values.
         *
         * @return the sum of the values
         */
        public double getType() {
            return sum;
        }
    }

    /**
     * Utility class for accumulating two summed series and their ratio.
     */
    private static class RelationAccumulator extends AverageAccumulator {
        protected double divisor = 0.0;

        /**
         * The numerator and denominator are summed separately. The ratio of the totals is taken
         * only at the end, so records weigh in by their size rather than by their own ratio.
         */
        public void add(double numerator, double denominator) {
            increment();
            sum += numerator;
            divisor += denominator;
        }

        /**
         * Return the percent accumulated as the ratio of the two summed series.
         *
         * @return the ratio of the two summed series
         */
        public double getPercent() {
            return getRelation() * 100.0;
        }

        /**
         * Return the ratio accumulated as the first summed series divided by the
         * second summed series.
         *
         * @return the ratio of the two summed series
         */
        public double getRelation() {
            double d;
            if (divisor != 0d) {
                // For example, numerators summing to 30 over denominators summing to 120 give
                // 0.25, and getPercent gives 25.0. When both sums are zero the result is 0.
                d = sum / divisor;
            } else if (sum == 0d && divisor == 0d) {
                d = 0d;
            } else {
                // A nonzero numerator over a zero denominator has no finite ratio, so this throws.
                // The group helpers rethrow it as an ExpressionException naming the group.
                throw new IllegalStateException("Cannot provide a relation or " +
                        "percent for divider == 0");
            }
            return d;
        }
    }
}
