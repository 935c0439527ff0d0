/*
 * Implements the expression language's date and time functions, such as reading, shifting,
 * bounding, formatting, setting and differencing dates, in one class whose integer function id
 * picks the behaviour. createFunctions registers one argument-less instance per name, and create
 * copies that instance with the call's argument list. validate checks parameter counts and types
 * when the expression is built, and resolves constant time-zone names and ISO timestamp strings at
 * that point. evaluate tests the id's group bit and handles each group in its own branch. Most
 * branches read an optional zone argument first, then the date through evalDate, which shares a
 * one-element zone array with its caller.
 */
package app.expr.datetime;

import app.convert.Attribute;
import app.convert.Constant;
import app.convert.Converter;
import app.convert.Expression;
import app.convert.ExpressionContext;
import app.convert.ExpressionException;
import app.convert.InvalidExpressionException;
import app.convert.FunctionCall;
import app.convert.FunctionFactory;
import app.format.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Each instance is one function. Its functionId has one group bit and low bits that pick the
 * member: 256 now, 512 field getters, 1024 shifts, 2048 period bounds, 4096 formatting, 8192
 * multi-field setters, 16384 single-field setters, 32768 intervals, plus the ids 65664 and 65665.
 * For example, 523 is 512 + 11, so it falls in the getter group. A new function must get an id
 * whose group bit matches the branch meant to handle it in evaluate, getType and validate.
 */
public class DateTimeFunction extends BaseFunction implements FunctionFactory {
    /**
     * Shared zone returned for the names "GMT" and "UTC", preset before reading interval dates,
     * and used as the Calendar zone in the shift group when no zone was recorded.
     */
    public static final TimeZone UTC_ZONE = TimeZone.getTimeZone("GMT");

    /**
     * createFunctions builds its registered instances with this constructor, which gives no
     * arguments; create then makes the copy that carries a call's arguments.
     */
    public DateTimeFunction(int functionId) {
        super(functionId, null);
    }

    /**
     * Used by create to bind a parsed argument list to the id of the registered instance.
     */
    public DateTimeFunction(int functionId, Vector<Expression> arguments) {
        super(functionId, arguments);
    }


    // Number of days elapsed since Monday (Monday = 0, Sunday = 6).
    private int toCalendarDay(int dayOfWeek, ExpressionContext context) {
        // Maps Calendar's Sunday-based numbering (SUNDAY is 1) onto a Monday-based offset. For
        // example, Calendar.WEDNESDAY gives 2. Any value outside Calendar's seven constants throws
        // an ExpressionException.
        switch (dayOfWeek) {
            case Calendar.SUNDAY:
                return 6;
            case Calendar.MONDAY:
                return 0;
            case Calendar.TUESDAY:
                return 1;
            case Calendar.WEDNESDAY:
                return 2;
            case Calendar.THURSDAY:
                return 3;
            case Calendar.FRIDAY:
                return 4;
            case Calendar.SATURDAY:
                return 5;
            default:
                throw new ExpressionException(this, context, "Invalid day of week: " + dayOfWeek);
        }
    }

    /**
     * Builds a new table on each call that maps every function name to an instance carrying only
     * its id. Each name here is the same string getName returns for that id, so the two must be
     * changed together.
     */
    public static Hashtable<String, FunctionFactory> createFunctions() {
        Hashtable<String, FunctionFactory> functions = new Hashtable();
        functions.put("now", new DateTimeFunction(257));
        functions.put("year", new DateTimeFunction(515));
        functions.put("month", new DateTimeFunction(516));
        functions.put("dayOfMonth", new DateTimeFunction(517));
        functions.put("dayOfWeek", new DateTimeFunction(518));
        functions.put("dayOfYear", new DateTimeFunction(519));
        functions.put("hour", new DateTimeFunction(520));
        functions.put("minute", new DateTimeFunction(521));
        functions.put("second", new DateTimeFunction(522));
        functions.put("millisec", new DateTimeFunction(523));
        functions.put("shiftYears", new DateTimeFunction(1056));
        functions.put("minusYears", new DateTimeFunction(1057));
        functions.put("plusYears", new DateTimeFunction(1058));
        functions.put("shiftMonths", new DateTimeFunction(1059));
        functions.put("minusMonths", new DateTimeFunction(1060));
        functions.put("plusMonths", new DateTimeFunction(1061));
        functions.put("shiftWeeks", new DateTimeFunction(1062));
        functions.put("minusWeeks", new DateTimeFunction(1063));
        functions.put("plusWeeks", new DateTimeFunction(1064));
        functions.put("shiftDays", new DateTimeFunction(1065));
        functions.put("minusDays", new DateTimeFunction(1066));
        functions.put("plusDays", new DateTimeFunction(1067));
        functions.put("yearStart", new DateTimeFunction(2098));
        functions.put("yearEnd", new DateTimeFunction(2099));
        functions.put("monthStart", new DateTimeFunction(2100));
        functions.put("monthEnd", new DateTimeFunction(2101));
        functions.put("weekStart", new DateTimeFunction(2102));
        functions.put("weekEnd", new DateTimeFunction(2103));
        functions.put("date", new DateTimeFunction(4160));
        functions.put("dateTime", new DateTimeFunction(4161));
        functions.put("dateTimeMillis", new DateTimeFunction(4162));
        functions.put("regularDate", new DateTimeFunction(4163));
        functions.put("formatDateTime", new DateTimeFunction(4164));
        functions.put("setDate", new DateTimeFunction(8272));
        functions.put("setTime", new DateTimeFunction(8273));
        functions.put("setDateTime", new DateTimeFunction(8274));
        functions.put("setYear", new DateTimeFunction(16467));
        functions.put("setMonth", new DateTimeFunction(16468));
        functions.put("setDayOfMonth", new DateTimeFunction(16469));
        functions.put("setDayOfYear", new DateTimeFunction(16470));
        functions.put("setHour", new DateTimeFunction(16471));
        functions.put("setMinute", new DateTimeFunction(16472));
        functions.put("setSecond", new DateTimeFunction(16473));
        functions.put("setMillisec", new DateTimeFunction(16474));
        functions.put("weeksInterval", new DateTimeFunction(32882));
        functions.put("daysInterval", new DateTimeFunction(32883));
        functions.put("hoursInterval", new DateTimeFunction(32884));
        functions.put("minutesInterval", new DateTimeFunction(32885));
        functions.put("secondsInterval", new DateTimeFunction(32886));
        functions.put("millisecInterval", new DateTimeFunction(32887));
        functions.put("correctDateTime", new DateTimeFunction(65664));
        functions.put("parseDateTime", new DateTimeFunction(65665));
        return functions;
    }

    /**
     * Reads the zone name from the given argument at evaluation time. Non-constant names are
     * checked here; constants were already checked in validate by checkTimeZoneArg.
     */
    private TimeZone parseTimeZone(int argIdx, ExpressionContext context) {
        String tzc = Converter.toStringValue(this.arguments[argIdx].evaluateTarget(context));
        // "GMT" and "UTC" are answered before the lookup below, so these names are never rejected
        // by the GMT check.
        if (tzc.equals("GMT") || tzc.equals("UTC")) {
            return UTC_ZONE;
        }
        // "DEF" selects the JVM default zone as it is at the time of the call.
        if (tzc.equals("DEF")) {
            return TimeZone.getDefault();
        }
        // TimeZone.getTimeZone returns the GMT zone for an ID it does not recognize, so a result
        // with the ID "GMT" here means the name was unknown. "Europe/Berlin" passes, while a
        // misspelt name throws InvalidExpressionException.
        TimeZone tz = TimeZone.getTimeZone(tzc);
        if (tz.getID().equals("GMT")) {
            throw new InvalidExpressionException(this, "Invalid time zone '" + tzc + "'.");
        }
        return tz;
    }

    /**
     * Evaluates argument argIdx into a Date. The flag chooses evaluateTarget over evaluate. tzUsed
     * is an in/out slot: a zone already placed there is used to read string dates, and an empty
     * slot is filled with the default zone. After a non-null return, the slot therefore always
     * holds a zone for the caller's Calendar.
     */
    private Date evalDate(int argIdx, ExpressionContext context, boolean isInsertOrUpdateContext, TimeZone[] tzUsed) {
        Object dateTime;
        if (isInsertOrUpdateContext) {
            dateTime = this.arguments[argIdx].evaluateTarget(context);
        } else {
            dateTime = this.arguments[argIdx].evaluate(context);
        }
        // A null argument yields null, and every caller returns null in turn, so nulls pass
        // through the date functions.
        if (dateTime == null) {
            return null;
        }
        // An Attribute is turned into its string form and then read by the string branch below.
        if (dateTime instanceof Attribute) {
            dateTime = ((Attribute) dateTime).evaluateString(context);
        }
        if (dateTime instanceof String) {
            // A zone set by the caller before this call wins. Otherwise the default zone is used
            // and recorded, so the caller's Calendar works in the same zone the text was read in.
            TimeZone tz = tzUsed[0];
            if (tz == null) {
                tz = TimeZone.getDefault();
                tzUsed[0] = tz;
            }
            String dateTimeStr = (String) dateTime;
            // A string of exactly ten characters goes to StringUtils.parseDate in the chosen zone.
            // Strings of any other length go to one of the timestamp parsers below.
            if (dateTimeStr.length() == 10) {
                return StringUtils.parseDate(dateTimeStr, tz);
            }
            // "GMT" found after the first character selects parseIsoTimestamp, which is not given
            // tz. Any other string is read by parseDateTime in tz. A string that begins with "GMT"
            // has index 0 and takes the parseDateTime path.
            return dateTimeStr.indexOf("GMT") > 0 ? StringUtils.parseIsoTimestamp(dateTimeStr) : StringUtils.parseDateTime(dateTimeStr, tz);
        } else if (!(dateTime instanceof Date)) {
            // Values other than null, Attribute, String and Date are rejected, and the message
            // names the argument index and the runtime class.
            throw new ExpressionException(this, context, "Param[" + argIdx + "]: '" + this.arguments[argIdx] + "' evaluated to unsupported data type: " + dateTime.getClass());
        } else {
            Date result = (Date) dateTime;
            // A Date is returned unchanged. Only the zone slot is filled, so that later field
            // reads have a zone.
            if (tzUsed[0] == null) {
                tzUsed[0] = TimeZone.getDefault();
            }
            return result;
        }
    }

    /**
     * Runs at validation time, and only for constant string expressions, mirroring parseTimeZone.
     * A non-string argument returns quietly, since the callers report type errors themselves.
     */
    private void checkTimeZoneArg(Expression argExpr) {
        if (!argExpr.isStringType()) {
            return;
        }
        if (argExpr instanceof Constant) {
            // A constant needs no context to evaluate, so null is passed.
            String tzc = (String) argExpr.evaluate(null);
            if (!tzc.equals("GMT") && !tzc.equals("UTC") && !tzc.equals("DEF")) {
                TimeZone tz = TimeZone.getTimeZone(tzc);
                if (tz.getID().equals("GMT")) {
                    throw new InvalidExpressionException(this, "Invalid time zone '" + tzc + "'.");
                }
            }
        }
    }

    /**
     * Rejects a constant string date argument that parseIsoTimestamp cannot read, turning its
     * IllegalArgumentException into an InvalidExpressionException at build time. Non-constant
     * strings are only parsed when evaluated.
     */
    private void checkTimestampArg(Expression argExpr) {
        if (!argExpr.isStringType()) {
            return;
        }
        if (argExpr instanceof Constant) {
            String ts = (String) argExpr.evaluate(null);
            try {
                StringUtils.parseIsoTimestamp(ts);
            } catch (IllegalArgumentException e) {
                throw new InvalidExpressionException(this, "Parameter at pos 1 = '" + this.arguments[0] + "' is not a valid ISO Timestamp.");
            }
        }
    }

    // The bits of the function id select the group of functions handled below.
    public Object evaluate(ExpressionContext context, boolean isInsertOrUpdateContext, boolean isTestContext) {
        Object dateTime;
        // Stays "now" when a getter, bound or formatting function is called with no date argument.
        // For example, year() with no parameters gives the current year in the default zone.
        Date sourceDate = new Date();
        // One-element slot shared with parseTimeZone results and evalDate. Branches fill it with
        // the zone argument before reading the date, so string dates are parsed in that zone.
        TimeZone[] tzUsed = new TimeZone[1];
        if ((this.functionId & 256) != 0) {
            switch (this.functionId) {
                case 257:
                    return new Date();
                default:
                    return null;
            }
        } else if ((this.functionId & 512) != 0 || (this.functionId & 2048) != 0) {
            // Only weekStart and weekEnd read this flag. True means weeks run Monday to Sunday,
            // and false means Sunday to Saturday.
            boolean mondayFirst = false;
            TimeZone tz;
            // For getters and the year and month bounds, an optional argument 1 is the zone. For
            // weekStart and weekEnd, argument 1 is the week-start flag and the zone moves to
            // argument 2.
            if (this.functionId != 2102 && this.functionId != 2103) {
                if (this.arguments.length == 2) {
                    tzUsed[0] = parseTimeZone(1, context);
                }
            } else {
                // A null flag counts as true, so a week starts on Monday by default.
                Object mondayFirstValue = this.arguments[1].evaluate(context);
                if (mondayFirstValue != null) {
                    mondayFirst = Converter.toBoolean(mondayFirstValue);
                } else {
                    mondayFirst = true;
                }
                if (this.arguments.length == 3) {
                    tzUsed[0] = parseTimeZone(2, context);
                }
            }
            // The zone was parsed above, before this call, so evalDate reads a string date in that
            // zone.
            if (this.arguments.length >= 1) {
                sourceDate = evalDate(0, context, isTestContext, tzUsed);
                if (sourceDate == null) {
                    return null;
                }
            }
            // The slot can still be empty only when there was no date argument, because evalDate
            // fills it otherwise.
            tz = tzUsed[0];
            if (tz == null) {
                tz = TimeZone.getDefault();
            }
            // Fields are read in this zone's wall-clock time. For example, 23:30 UTC read in a
            // zone two hours ahead gives hour 1 and the next day of the month.
            Calendar cal = Calendar.getInstance(tz);
            cal.setTime(sourceDate);
            if ((this.functionId & 512) != 0) {
                int value;
                switch (this.functionId) {
                    case 515:
                        value = cal.get(Calendar.YEAR);
                        break;
                    case 516:
                        // Calendar.JANUARY is 0, so the +1 makes January return 1 and December
                        // return 12.
                        value = cal.get(Calendar.MONTH) + 1;
                        break;
                    case 517:
                        value = cal.get(Calendar.DAY_OF_MONTH);
                        break;
                    case 518:
                        // Returns Calendar's own numbering, Sunday 1 through Saturday 7, not the
                        // Monday-based offset that toCalendarDay gives.
                        value = cal.get(Calendar.DAY_OF_WEEK);
                        break;
                    case 519:
                        value = cal.get(Calendar.DAY_OF_YEAR);
                        break;
                    case 520:
                        value = cal.get(Calendar.HOUR_OF_DAY);
                        break;
                    case 521:
                        value = cal.get(Calendar.MINUTE);
                        break;
                    case 522:
                        value = cal.get(Calendar.SECOND);
                        break;
                    case 523:
                        value = cal.get(Calendar.MILLISECOND);
                        break;
                    default:
                        throwUnknown();
                        return null;
                }
                // Boxed as Integer, which matches getType for the 512 group.
                return new Integer(value);
            }
            int daysBack;
            // yearStart and monthStart move to day 1 of the year or month. weekStart steps back to
            // the first day of the week. All three then clear the time of day below.
            if (this.functionId == 2098 || this.functionId == 2100 || this.functionId == 2102) {
                if (this.functionId == 2098) {
                    cal.set(Calendar.DAY_OF_YEAR, 1);
                } else if (this.functionId == 2100) {
                    cal.set(Calendar.DAY_OF_MONTH, 1);
                } else {
                    // Worked example for a Wednesday: the offset is 2, so a Monday-first week
                    // steps back 2 days to Monday. A Sunday-first week steps back 3 days to
                    // Sunday, and a Sunday (offset 6) steps back 0.
                    int numDaysToSubtract = toCalendarDay(cal.get(Calendar.DAY_OF_WEEK), context);
                    if (!mondayFirst) {
                        daysBack = numDaysToSubtract == 6 ? 0 : numDaysToSubtract + 1;
                    } else {
                        daysBack = numDaysToSubtract;
                    }
                    // Adding a negative day count lets Calendar carry into the previous month or
                    // year. For example, a Wednesday on the 2nd steps back to the last Monday of
                    // the previous month.
                    cal.add(Calendar.DAY_OF_MONTH, -daysBack);
                }
                // Midnight in the calendar's zone, so the result is the first instant of the
                // period.
                cal.set(Calendar.HOUR_OF_DAY, 0);
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.SECOND, 0);
                cal.set(Calendar.MILLISECOND, 0);
            } else {
                if (this.functionId == 2099 || this.functionId == 2101 || this.functionId == 2103) {
                    int year = cal.get(Calendar.YEAR);
                    if (this.functionId == 2099) {
                        cal.set(Calendar.DAY_OF_YEAR, year % 4 == 0 ? 366 : 365);
                    } else if (this.functionId == 2101) {
                        int month = cal.get(Calendar.MONTH);
                        int day;
                        if (month != Calendar.FEBRUARY) {
                            // April, June, September and November end on the 30th, the other
                            // months apart from February on the 31st.
                            day = (month == Calendar.APRIL || month == Calendar.JUNE || month == Calendar.SEPTEMBER || month == Calendar.NOVEMBER) ? 30 : 31;
                        } else {
                            day = year % 4 == 0 ? 29 : 28;
                        }
                        cal.set(Calendar.DAY_OF_MONTH, day);
                    } else {
                        // Worked example for a Wednesday: 6 - 2 = 4 days forward reaches Sunday.
                        // Sunday-first weeks stop one day earlier, on Saturday (3 days). From a
                        // Sunday, which has offset 6, they jump 6 days to the following Saturday.
                        int numDaysToAdd = 6 - toCalendarDay(cal.get(Calendar.DAY_OF_WEEK), context);
                        if (!mondayFirst) {
                            if (numDaysToAdd == 0) {
                                numDaysToAdd = 6;
                            } else {
                                numDaysToAdd--;
                            }
                        }
                        cal.add(Calendar.DAY_OF_MONTH, numDaysToAdd);
                    }
                    // Sets the last millisecond of the day in the calendar's zone, so the result
                    // is the inclusive last instant of the period.
                    cal.set(Calendar.HOUR_OF_DAY, 23);
                    cal.set(Calendar.MINUTE, 59);
                    cal.set(Calendar.SECOND, 59);
                    cal.set(Calendar.MILLISECOND, 999);
                } else {
                    throwUnknown();
                    return null;
                }
            }
            return cal.getTime();
        } else if ((this.functionId & 1024) != 0) {
            // Shift group: argument 1 is the signed amount. The "shift" and "plus" variants add it
            // and "minus" subtracts it. The zone in argument 2 is parsed before the date, so a
            // string date is read in that zone.
            if (this.arguments.length >= 3) {
                // The zone is read before evalDate so that it governs how a string date is parsed,
                // as the comment above describes.
                tzUsed[0] = parseTimeZone(2, context);
            }
            Date sourceDate2 = evalDate(0, context, isTestContext, tzUsed);
            if (sourceDate2 == null) {
                return null;
            }
            int shift = Converter.toInt(this.arguments[1].evaluateTarget(context));
            // After a non-null date, evalDate has filled the slot, so the calendar uses the zone
            // the date was read in.
            Calendar cal2 = Calendar.getInstance(tzUsed[0] == null ? UTC_ZONE : tzUsed[0]);
            cal2.setTime(sourceDate2);
            // Calendar.add carries into larger fields and clamps the day when it no longer fits.
            // plusMonths on 31 January by 1 gives the last day of February, and plusDays by 1 on
            // 31 December gives 1 January of the next year.
            switch (this.functionId) {
                case 1056:
                case 1058:
                    cal2.add(Calendar.YEAR, shift);
                    return cal2.getTime();
                case 1057:
                    cal2.add(Calendar.YEAR, -shift);
                    return cal2.getTime();
                case 1059:
                case 1061:
                    cal2.add(Calendar.MONTH, shift);
                    return cal2.getTime();
                case 1060:
                    cal2.add(Calendar.MONTH, -shift);
                    return cal2.getTime();
                case 1062:
                case 1064:
                    // One week unit moves the date by seven days.
                    cal2.add(Calendar.WEEK_OF_YEAR, shift);
                    return cal2.getTime();
                case 1063:
                    cal2.add(Calendar.WEEK_OF_YEAR, -shift);
                    return cal2.getTime();
                case 1065:
                case 1067:
                    cal2.add(Calendar.DAY_OF_MONTH, shift);
                    return cal2.getTime();
                case 1066:
                    cal2.add(Calendar.DAY_OF_MONTH, -shift);
                    return cal2.getTime();
                default:
                    throwUnknown();
                    return null;
            }
        } else if ((this.functionId & 4096) != 0) {
            long time;
            boolean includeMillis;
            // formatDateTime takes the format in argument 1, so its zone sits in argument 2. The
            // other formatting functions take the zone in argument 1.
            if (this.functionId == 4164) {
                if (this.arguments.length >= 3) {
                    tzUsed[0] = parseTimeZone(2, context);
                }
            } else if (this.arguments.length >= 2) {
                tzUsed[0] = parseTimeZone(1, context);
            }
            // With no arguments the current time is formatted.
            if (this.arguments.length >= 1) {
                sourceDate = evalDate(0, context, isTestContext, tzUsed);
                if (sourceDate == null) {
                    return null;
                }
            }
            TimeZone tz = tzUsed[0];
            if (tz == null) {
                tz = TimeZone.getDefault();
            }
            String fmt = null;
            boolean syncTz = false;
            // The format is picked before the switch. formatDateTime defaults to "dd/MM/yyyy
            // HH:mm:ss" when no pattern is given, and regularDate always uses "dd/MM/yyyy".
            if (this.functionId == 4164) {
                if (this.arguments.length >= 2) {
                    fmt = Converter.toStringValue(this.arguments[1].evaluateTarget(context));
                } else {
                    fmt = "dd/MM/yyyy HH:mm:ss";
                }
            } else if (this.functionId == 4163) {
                fmt = "dd/MM/yyyy";
            } else if ((this.functionId == 4161 || this.functionId == 4162) && this.arguments.length >= 3) {
                // Only dateTime and dateTimeMillis read a third, boolean argument, which is handed
                // to StringUtils.formatDateTime below.
                syncTz = Converter.toBoolean(this.arguments[2].evaluateTarget(context));
            }
            switch (this.functionId) {
                case 4160:
                    // date formats through StringUtils.formatDate in the resolved zone and returns
                    // at once, skipping the shared call at the end.
                    return StringUtils.formatDate(sourceDate, tz);
                case 4161:
                    includeMillis = false;
                    // dateTime and dateTimeMillis differ only in includeMillis, which is passed to
                    // the shared formatDateTime call after the switch.
                    time = sourceDate.getTime();
                    break;
                case 4162:
                    includeMillis = true;
                    time = sourceDate.getTime();
                    break;
                case 4163:
                case 4164:
                    try {
                        // A new SimpleDateFormat is built per call, with the resolved zone, so the
                        // text shows wall-clock time in that zone. A malformed pattern makes the
                        // constructor throw IllegalArgumentException, which is reported as an
                        // invalid format.
                        SimpleDateFormat formatter = new SimpleDateFormat(fmt);
                        formatter.setTimeZone(tz);
                        return formatter.format(sourceDate);
                    } catch (IllegalArgumentException e) {
                        throw new ExpressionException(this, context, "Invalid date-time format '" + fmt + "'.");
                    }
                default:
                    throwUnknown();
                    return null;
            }
            return StringUtils.formatDateTime(time, tz, false, includeMillis, syncTz);
        } else if ((this.functionId & 8192) != 0 || (this.functionId & 16384) != 0) {
            Calendar cal3;
            // evalDate always fills the zone slot before returning a date, so cal3 gets a non-null
            // zone.
            Date sourceDate3 = evalDate(0, context, isTestContext, tzUsed);
            if (sourceDate3 == null) {
                return null;
            }
            cal3 = Calendar.getInstance(tzUsed[0]);
            cal3.setTime(sourceDate3);
            // Argument 1 is the first field value for every setter, single-field or multi-field.
            int value = Converter.toInt(this.arguments[1].evaluateTarget(context));
            if ((this.functionId & 16384) != 0) {
                switch (this.functionId) {
                    case 16467:
                        // The calendar is lenient, as getInstance returns it by default, so
                        // out-of-range values roll over. setDayOfMonth(d, 32) in January gives 1
                        // February, and setHour(d, 24) gives midnight of the next day.
                        cal3.set(Calendar.YEAR, value);
                        return cal3.getTime();
                    case 16468:
                        // The user passes 1 to 12, while Calendar months start at 0. For example,
                        // setMonth(d, 3) stores index 2, March.
                        cal3.set(Calendar.MONTH, value - 1);
                        return cal3.getTime();
                    case 16469:
                        cal3.set(Calendar.DAY_OF_MONTH, value);
                        return cal3.getTime();
                    case 16470:
                        cal3.set(Calendar.DAY_OF_YEAR, value);
                        return cal3.getTime();
                    case 16471:
                        cal3.set(Calendar.HOUR_OF_DAY, value);
                        return cal3.getTime();
                    case 16472:
                        cal3.set(Calendar.MINUTE, value);
                        return cal3.getTime();
                    case 16473:
                        cal3.set(Calendar.SECOND, value);
                        return cal3.getTime();
                    case 16474:
                        cal3.set(Calendar.MILLISECOND, value);
                        return cal3.getTime();
                    default:
                        throwUnknown();
                        return null;
                }
            }
            // Optional arguments 2 and 3 are read only when present. Fields that are not given
            // keep the source date's values.
            Integer secondValue = null;
            if (this.arguments.length >= 3) {
                secondValue = new Integer(Converter.toInt(this.arguments[2].evaluateTarget(context)));
            }
            Integer thirdValue = null;
            if (this.arguments.length >= 4) {
                thirdValue = new Integer(Converter.toInt(this.arguments[3].evaluateTarget(context)));
            }
            if (this.functionId != 8272 && this.functionId != 8274) {
                if (this.functionId == 8273) {
                    // setTime takes hour, minute, second and millisecond from arguments 1 to 4.
                    cal3.set(Calendar.HOUR_OF_DAY, value);
                    if (secondValue != null) {
                        cal3.set(Calendar.MINUTE, secondValue.intValue());
                    }
                    if (thirdValue != null) {
                        cal3.set(Calendar.SECOND, thirdValue.intValue());
                    }
                    if (this.arguments.length == 5) {
                        cal3.set(Calendar.MILLISECOND, Converter.toInt(this.arguments[4].evaluateTarget(context)));
                    }
                }
            } else {
                // setDate and setDateTime share year, month (1-based, like setMonth) and day from
                // arguments 1 to 3.
                cal3.set(Calendar.YEAR, value);
                if (secondValue != null) {
                    cal3.set(Calendar.MONTH, secondValue.intValue() - 1);
                }
                if (thirdValue != null) {
                    cal3.set(Calendar.DAY_OF_MONTH, thirdValue.intValue());
                }
                if (this.functionId == 8274) {
                    if (this.arguments.length >= 5) {
                        // setDateTime then takes hour, minute, second and millisecond from
                        // arguments 4 to 7.
                        cal3.set(Calendar.HOUR_OF_DAY, Converter.toInt(this.arguments[4].evaluateTarget(context)));
                    }
                    if (this.arguments.length >= 6) {
                        cal3.set(Calendar.MINUTE, Converter.toInt(this.arguments[5].evaluateTarget(context)));
                    }
                    if (this.arguments.length >= 7) {
                        cal3.set(Calendar.SECOND, Converter.toInt(this.arguments[6].evaluateTarget(context)));
                    }
                    if (this.arguments.length == 8) {
                        cal3.set(Calendar.MILLISECOND, Converter.toInt(this.arguments[7].evaluateTarget(context)));
                    }
                }
            }
            return cal3.getTime();
        } else if ((this.functionId & 32768) != 0) {
            // Presetting UTC makes evalDate read string dates as UTC. Date values are used as they
            // are.
            tzUsed[0] = UTC_ZONE;
            Date d1 = evalDate(0, context, isTestContext, tzUsed);
            if (d1 == null) {
                return null;
            }
            Date d2 = null;
            if (this.arguments.length == 2) {
                // The slot is set to UTC again for the second date, so it is read the same way as
                // the first.
                tzUsed[0] = UTC_ZONE;
                d2 = evalDate(1, context, isTestContext, tzUsed);
            }
            // With no second date, "now" is moved forward by the default zone's offset so it matches
            // dates that were parsed as UTC.
            if (d2 == null) {
                long time = System.currentTimeMillis();
                TimeZone tz2 = TimeZone.getDefault();
                // Example: with a default zone one hour ahead, 12:00 UTC becomes 13:00. This
                // compares with string dates that hold local wall-clock time but were parsed as
                // UTC.
                d2 = new Date(time + tz2.getOffset(time));
            }
            int interval;
            if (this.functionId != 32882 && this.functionId != 32883) {
                // Positive when the second date is later than the first.
                long diff = d2.getTime() - d1.getTime();
                long unit;
                switch (this.functionId) {
                    case 32884:
                        unit = 3600000;
                        break;
                    case 32885:
                        unit = 60000;
                        break;
                    case 32886:
                        unit = 1000;
                        break;
                    case 32887:
                        // Milliseconds are returned as a long, matching the Long that getType
                        // gives for this id.
                        return diff;
                    default:
                        throwUnknown();
                        return null;
                }
                // Division truncates toward zero. A difference of 90 minutes gives hoursInterval
                // 1, and a difference of -90 minutes gives -1. The result is narrowed to int.
                interval = (int) (diff / unit);
            } else {
                // Whole days since the epoch
                int startDay = (int) (d1.getTime() / 86400000);
                // Counts calendar-day boundaries in UTC, not 24-hour spans. 1 January 23:00 to 2
                // January 01:00 UTC gives daysInterval 1 but hoursInterval 2.
                interval = (int) (d2.getTime() / 86400000) - startDay;
                if (this.functionId == 32882) {
                    // Whole weeks from the day count, truncated: 13 days gives 1 week.
                    interval /= 7;
                }
            }
            return interval;
        }
        if (this.functionId == 65664) {
            // The zone is parsed first, so it is also the zone a string date is read in.
            // parseTimeZone never returns null, which keeps the getOffset call below safe.
            tzUsed[0] = parseTimeZone(1, context);
            dateTime = evalDate(0, context, isTestContext, tzUsed);
            if (dateTime == null) {
                return null;
            }
            // Subtracts the zone's offset at that instant, daylight saving included. With a zone
            // two hours ahead, 12:00 UTC becomes 10:00 UTC.
            return new Date(((Date) dateTime).getTime() - ((long) tzUsed[0].getOffset(((Date) dateTime).getTime())));
        } else if (this.functionId == 65665) {
            // parseDateTime reads text with an explicit pattern instead of through evalDate. The
            // optional zone is in argument 2, and the default zone is used otherwise.
            if (this.arguments.length >= 3) {
                tzUsed[0] = parseTimeZone(2, context);
            }
            // The input is read with evaluate, whatever the context flag, and converted to a
            // string. A null input returns null.
            Object in = this.arguments[0].evaluate(context);
            if (in == null) {
                return null;
            }
            String date = Converter.toStringValue(in);
            String format = Converter.toStringValue(this.arguments[1].evaluateTarget(context));
            TimeZone tz3 = tzUsed[0];
            if (tz3 == null) {
                tz3 = TimeZone.getDefault();
            }
            try {
                SimpleDateFormat formatter2 = new SimpleDateFormat(format);
                formatter2.setTimeZone(tz3);
                // DateFormat.parse(String) begins at the first character and may leave trailing
                // text unread. Text that does not match the pattern throws ParseException, which
                // is reported together with the pattern.
                return formatter2.parse(date);
            } catch (IllegalArgumentException e2) {
                throw new ExpressionException(this, context, "Invalid date-time format '" + format + "'.");
            } catch (ParseException e3) {
                throw new ExpressionException(this, context, "Invalid date-time string '" + date + "' for format '" + format + "'.");
            }
        } else {
            throwUnknown();
            return null;
        }
    }

    @Override
    public FunctionCall create(Vector<Expression> arguments) {
        // The registered instance only supplies the id, and each call site gets its own instance
        // holding its own arguments.
        return new DateTimeFunction(this.functionId, arguments);
    }

    @Override
    public Object evaluateWith(ExpressionContext context, boolean isInsertOrUpdateContext) {
        // Passes false, so evalDate reads the date argument with evaluate.
        return evaluate(context, isInsertOrUpdateContext, false);
    }

    @Override
    public Object evaluateTargetWith(ExpressionContext context, boolean isInsertOrUpdateContext) {
        // Passes true, so evalDate reads the date argument with evaluateTarget.
        return evaluate(context, isInsertOrUpdateContext, true);
    }

    @Override
    public Class<?> getType() {
        // Groups are tested in this order. The formatting group yields strings, and the getter
        // group yields integers.
        if ((this.functionId & 4096) != 0) {
            return String.class;
        }
        if ((this.functionId & 512) != 0) {
            return Integer.class;
        }
        // millisecInterval has to be matched before the 32768 group test below, or it would be
        // reported as Integer instead of the Long that evaluate returns.
        if (this.functionId == 32887) {
            return Long.class;
        }
        if ((this.functionId & 32768) != 0) {
            return Integer.class;
        }
        // now, shifts, bounds, setters, correctDateTime and parseDateTime all yield Date.
        return Date.class;
    }

    @Override
    public void validate() {
        // Runs at build time, so most bad calls fail before evaluation. Zone and timestamp
        // constants are resolved here, while non-constant values are checked when evaluated.
        super.validate();
        int nParams = this.arguments.length;
        // First count rules: now takes no parameters, getters take at most 2, formatting functions
        // at most 3, and single-field setters exactly 2.
        if (((this.functionId & 256) != 0 && nParams != 0) || (((this.functionId & 512) != 0 && nParams > 2) || (((this.functionId & 4096) != 0 && nParams > 3) || ((this.functionId & 16384) != 0 && nParams != 2)))) {
            throw new InvalidExpressionException(this, "Invalid number of parameters (" + nParams + ") for function '" + getName() + "'.");
        } else if (((this.functionId & 32768) == 0 || (nParams >= 1 && nParams <= 2)) && ((this.functionId != 8272 || (nParams >= 2 && nParams <= 4)) && ((this.functionId != 8273 || (nParams >= 2 && nParams <= 5)) && !(this.functionId == 8274 && (nParams < 2 || nParams > 8))))) {
            // Getters and period bounds: an optional date or string first, then either a zone
            // string or, for weekStart and weekEnd, a required boolean.
            if ((this.functionId & 512) != 0 || (this.functionId & 2048) != 0) {
                if (nParams >= 1) {
                    if (!this.arguments[0].isDateType() && !this.arguments[0].isStringType()) {
                        throw new InvalidExpressionException(this, "Param[0]: '" + this.arguments[0] + "' is not a date-time expression.");
                    }
                    checkTimestampArg(this.arguments[0]);
                }
                // weekStart and weekEnd need exactly 2 parameters here, even though evaluate also
                // accepts a zone in a third one.
                if (this.functionId == 2102 || this.functionId == 2103) {
                    if (nParams != 2) {
                        throw new InvalidExpressionException(this, "Function '" + getName() + "' requires 2 parameters");
                    } else if (!this.arguments[1].isBooleanType()) {
                        throw new InvalidExpressionException(this, "Param[1]: '" + this.arguments[1] + "' is not a boolean expression.");
                    }
                } else if (nParams == 2) {
                    // For the other functions of this group, a second parameter must be a string
                    // zone name, and a constant name is resolved now.
                    if (!this.arguments[1].isStringType()) {
                        throw new InvalidExpressionException(this, "Param[1]: '" + this.arguments[1] + "' is not a string expression.");
                    }
                    checkTimeZoneArg(this.arguments[1]);
                }
            } else if ((this.functionId & 1024) != 0) {
                // Shifts need a date or string, then a numeric amount, then an optional zone
                // string.
                if (nParams < 2) {
                    throw new InvalidExpressionException(this, "Date/time shifting functions take 2 or 3 parameters");
                }
                if (this.arguments[0].isDateType() || this.arguments[0].isStringType()) {
                    checkTimestampArg(this.arguments[0]);
                    if (!this.arguments[1].isNumeric()) {
                        throw new InvalidExpressionException(this, "Param[1]: '" + this.arguments[1] + "' is not a numeric expression.");
                    } else if (nParams > 2) {
                        if (!this.arguments[2].isStringType()) {
                            throw new InvalidExpressionException(this, "Param[2]: '" + this.arguments[2] + "' is not a string expression.");
                        }
                        checkTimeZoneArg(this.arguments[2]);
                    }
                } else {
                    throw new InvalidExpressionException(this, "Param[0]: '" + this.arguments[0] + "' is not a date-time expression.");
                }
            } else if ((this.functionId & 4096) != 0) {
                // Formatting: a first parameter must be a date or a string.
                if (nParams >= 1 && !this.arguments[0].isDateType() && !this.arguments[0].isStringType()) {
                    throw new InvalidExpressionException(this, "Param[0]: '" + this.arguments[0] + "' is not a date-time expression.");
                } else if (this.functionId == 4164) {
                    // formatDateTime takes an optional pattern string and then an optional zone
                    // string, checked as a constant when possible.
                    if (nParams == 2 && !this.arguments[1].isStringType()) {
                        throw new InvalidExpressionException(this, "Param[1]: '" + this.arguments[1] + "' is not a string expression.");
                    } else if (nParams >= 3) {
                        if (!this.arguments[2].isStringType()) {
                            throw new InvalidExpressionException(this, "Param[2]: '" + this.arguments[2] + "' is not a string expression.");
                        }
                        checkTimeZoneArg(this.arguments[2]);
                    }
                } else if ((this.functionId != 4160 && this.functionId != 4163) || nParams <= 2) {
                    if (nParams >= 2) {
                        if (!this.arguments[1].isStringType()) {
                            throw new InvalidExpressionException(this, "Param[1]: '" + this.arguments[1] + "' is not a string expression.");
                        }
                        checkTimeZoneArg(this.arguments[1]);
                    }
                    // With fewer than three parameters nothing is left to check.
                    if (nParams != 3) {
                        return;
                    }
                    if (!this.arguments[2].isBooleanType()) {
                        throw new InvalidExpressionException(this, "Param[2]: '" + this.arguments[2] + "' is not a boolean expression.");
                    }
                } else {
                    throw new InvalidExpressionException(this, "The '" + getName() + "' function can have only two parameters.");
                }
            } else if ((this.functionId & 16384) != 0 || (this.functionId & 8192) != 0) {
                // Setters: a date or string first, then every later parameter must be numeric. The
                // counts were checked above.
                if (this.arguments[0].isDateType() || this.arguments[0].isStringType()) {
                    checkTimestampArg(this.arguments[0]);
                    int i = 1;
                    while (true) {
                        int i2 = i;
                        if (i2 >= this.arguments.length) {
                            return;
                        }
                        if (!this.arguments[i2].isNumeric()) {
                            throw new InvalidExpressionException(this, "Param[" + i2 + "]: '" + this.arguments[i2] + "' is not a numeric expression.");
                        }
                        i = i2 + 1;
                    }
                } else {
                    throw new InvalidExpressionException(this, "Param[0]: '" + this.arguments[0] + "' is not a date-time expression.");
                }
            } else if ((this.functionId & 2048) != 0) {
                if (this.functionId != 2102 && this.functionId != 2103) {
                    if (nParams != 1) {
                        throw new InvalidExpressionException(this, "Function '" + getName() + "' requires one parameter.");
                    }
                } else if (nParams != 2) {
                    throw new InvalidExpressionException(this, "Function '" + getName() + "' requires 2 parameters.");
                }
            } else if (this.functionId == 65664) {
                // correctDateTime needs exactly a Date-typed expression, since a string is not
                // accepted here, and a zone string.
                if (nParams != 2) {
                    throw new InvalidExpressionException(this, "Function '" + getName() + "' requires 2 parameters.");
                } else if (!this.arguments[0].isDateType()) {
                    throw new InvalidExpressionException(this, "Param[0]: '" + this.arguments[0] + "' is not a Date expression.");
                } else if (!this.arguments[1].isStringType()) {
                    throw new InvalidExpressionException(this, "Param[1]: '" + this.arguments[1] + "' is not a string expression.");
                } else {
                    checkTimeZoneArg(this.arguments[1]);
                }
            } else if (this.functionId != 65665) {
            } else {
                // parseDateTime takes an input string, a pattern string and an optional zone
                // string.
                if (nParams == 2 || nParams == 3) {
                    if (!this.arguments[0].isStringType()) {
                        throw new InvalidExpressionException(this, "Param[0]: '" + this.arguments[0] + "' is not a string expression.");
                    } else if (!this.arguments[1].isStringType()) {
                        throw new InvalidExpressionException(this, "Param[1]: '" + this.arguments[1] + "' is not a string expression.");
                    } else if (nParams < 3) {
                    } else {
                        if (!this.arguments[2].isStringType()) {
                            throw new InvalidExpressionException(this, "Param[2]: '" + this.arguments[2] + "' is not a string expression.");
                        }
                        checkTimeZoneArg(this.arguments[2]);
                    }
                } else {
                    throw new InvalidExpressionException(this, "Function '" + getName() + "' requires 2 or 3 parameters.");
                }
            }
        } else {
            // Reached when one of the second count rules fails.
            throw new InvalidExpressionException(this, "Invalid number of parameters (" + nParams + ") for function '" + getName() + "'.");
        }
    }

    @Override
    public String getName() {
        // Returns the same name createFunctions registers for each id. It is also used in error
        // messages, so an id outside the table throws instead of producing a message.
        switch (this.functionId) {
            case 257:
                return "now";
            case 515:
                return "year";
            case 516:
                return "month";
            case 517:
                return "dayOfMonth";
            case 518:
                return "dayOfWeek";
            case 519:
                return "dayOfYear";
            case 520:
                return "hour";
            case 521:
                return "minute";
            case 522:
                return "second";
            case 523:
                return "millisec";
            case 1056:
                return "shiftYears";
            case 1057:
                return "minusYears";
            case 1058:
                return "plusYears";
            case 1059:
                return "shiftMonths";
            case 1060:
                return "minusMonths";
            case 1061:
                return "plusMonths";
            case 1062:
                return "shiftWeeks";
            case 1063:
                return "minusWeeks";
            case 1064:
                return "plusWeeks";
            case 1065:
                return "shiftDays";
            case 1066:
                return "minusDays";
            case 1067:
                return "plusDays";
            case 2098:
                return "yearStart";
            case 2099:
                return "yearEnd";
            case 2100:
                return "monthStart";
            case 2101:
                return "monthEnd";
            case 2102:
                return "weekStart";
            case 2103:
                return "weekEnd";
            case 4160:
                return "date";
            case 4161:
                return "dateTime";
            case 4162:
                return "dateTimeMillis";
            case 4163:
                return "regularDate";
            case 4164:
                return "formatDateTime";
            case 8272:
                return "setDate";
            case 8273:
                return "setTime";
            case 8274:
                return "setDateTime";
            case 16467:
                return "setYear";
            case 16468:
                return "setMonth";
            case 16469:
                return "setDayOfMonth";
            case 16470:
                return "setDayOfYear";
            case 16471:
                return "setHour";
            case 16472:
                return "setMinute";
            case 16473:
                return "setSecond";
            case 16474:
                return "setMillisec";
            case 32882:
                return "weeksInterval";
            case 32883:
                return "daysInterval";
            case 32884:
                return "hoursInterval";
            case 32885:
                return "minutesInterval";
            case 32886:
                return "secondsInterval";
            case 32887:
                return "millisecInterval";
            case 65664:
                return "correctDateTime";
            case 65665:
                return "parseDateTime";
            default:
                throw new InvalidExpressionException(this, "Function ID: " + this.functionId + " is invalid for DateTimeFunction");
        }
    }
}
