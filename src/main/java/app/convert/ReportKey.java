/*
 * Lists named report keys as plain constants with no fields or methods.
 */
package app.convert;

public enum ReportKey {
	event,
	dataEvaluatorCache,
	recordDate,
	timeZone,
	phenoStage,
	grade,
	DEF_USER_LANG,
	USE_THOUSAND_SEP,
	area,
	areaUnit,
	multiplot,
	areaRatio,
	sum,
	count,
	average,
	min,
	max,
	nonZeroCount,
	itemsSum,
	countsSum,
	countOfAffGroups,
	plot,
	data,
	dataText,
}
