/*
 * Declares shared LogSource constants for the flow package's logging calls, each pairing a numeric
 * code with a text label that names a class and method. Codes run from 2100 to 2165 in blocks by
 * the label's class: 2100s for data paths, 2110 to 2144 for engine steps, 2150 for screen building
 * and the function, and 2165 for log-store cleanup. Callers pass a constant as the source of a log
 * call, as ScreenContainerBuilder does with screenSetBuild in Logger.debug.
 */
package app.flow;

import app.format.LogSource;

/**
 * Log sources for the flow engine.
 */
public class FlowMessageCodes 
{
    /**
     * Data-path sources use codes 2100 to 2102.
     */
    public static final LogSource pathGetValue = new LogSource(2100, "FlowDataPath.getPathValue");
    public static final LogSource pathSetValue = new LogSource(2101, "FlowDataPath.setPathValue");
    public static final LogSource pathRemoveTarget = new LogSource(2102, "FlowDataPath.removePathTarget");
    
    /**
     * Engine sources start at 2110, and some numbers in the run, such as 2113 and 2126, are not
     * assigned.
     */
    public static final LogSource engineStartFlow = new LogSource(2110, "FlowEngine.startFlow");
    public static final LogSource engineStartMainFlow = new LogSource(2111, "FlowEngine.startMainFlow");
    public static final LogSource engineResumeMainFlow = new LogSource(2112, "FlowEngine.resumeMainFlow");
    public static final LogSource engineExecuteBlock = new LogSource(2114, "FlowEngine.executeBlock");
    public static final LogSource engineRunBackCommand = new LogSource(2115, "FlowEngine.runBackCommand");
    public static final LogSource engineExecuteGotoCommand = new LogSource(2116, "FlowEngine.executeGotoCommand");
    public static final LogSource engineRunHomeCommand = new LogSource(2117, "FlowEngine.runHomeCommand");
    public static final LogSource engineExecuteNextCommand = new LogSource(2118, "FlowEngine.executeNextCommand");
    public static final LogSource engineExecuteProcessCommand = new LogSource(2119, "FlowEngine.executeProcessCommand");
    public static final LogSource engineExecuteReturnCommand = new LogSource(2120, "FlowEngine.executeReturnCommand");
    public static final LogSource engineExecuteSetCommand = new LogSource(2121, "FlowEngine.executeSetCommand");
    public static final LogSource engineExecuteUnsetCommand = new LogSource(2122, "FlowEngine.executeUnsetCommand");
    public static final LogSource engineExecuteStoreCommand = new LogSource(2123, "FlowEngine.executeStoreCommand");
    /**
     * The same label as engineExecuteStoreCommand is used here, so only the code 2124 tells the
     * two entries apart.
     */
    public static final LogSource engineExecuteStoreCommandAlt = new LogSource(2124, "FlowEngine.executeStoreCommand");
    public static final LogSource engineHandleCommand = new LogSource(2125, "FlowEngine.handleCommand");
    public static final LogSource engineCpRun = new LogSource(2127, "FlowEngine.CP.run");
    public static final LogSource engineExecuteFlowCommand = new LogSource(2128, "FlowEngine.executeFlowCommand");
    public static final LogSource engineInitInitialScreenData = new LogSource(2129, "FlowEngine.initInitialScreenData");
    
    /**
     * The ET variants get their own codes next to the plain entries with the same label.
     */
    public static final LogSource engineExecuteFlowCommandEt = new LogSource(2130, "FlowEngine.executeFlowCommand-ET");
    public static final LogSource engineStartMainFlowEt = new LogSource(2131, "FlowEngine.startMainFlow-ET");
    public static final LogSource engineNotifyScreenUpdated = new LogSource(2135, "FlowEngine.notifyScreenUpdated");
    public static final LogSource engineExecuteFocusCommand = new LogSource(2136, "FlowEngine.executeFocusCommand");
    public static final LogSource engineProcessGroupIds = new LogSource(2137, "FlowEngine.processGroupIds");
    
    public static final LogSource engineSetLocationVariables = new LogSource(2138, "FlowEngine.setLocationVariables");
    public static final LogSource engineLogUnavailableLocationStats = new LogSource(2139, "FlowEngine.logUnavailableLocationStats");
    
    public static final LogSource engineExecuteLogCommand = new LogSource(2140, "FlowEngine.executeLogCommand");
    
    public static final LogSource engineCpStart = new LogSource(2141, "FlowEngine.CP.start");
    public static final LogSource engineRegisterGlobalScriptCommand = new LogSource(2142, "FlowEngine.registerGlobalScriptCommand");
    public static final LogSource engineRegisterGlobalDataProvider = new LogSource(2143, "FlowEngine.registerGlobalDataProvider");
    public static final LogSource engineRegisterGlobalStyle = new LogSource(2144, "FlowEngine.registerGlobalStyle");
    
    public static final LogSource screenSetBuild = new LogSource(2150, "FlowScreenSet.build");
    /**
     * This entry shares the number 2150 with screenSetBuild, so only the label separates these two
     * sources in a log.
     */
    public static final LogSource greenhouseFunction = new LogSource(2150, "GreenhouseFunction");     
    
    /**
     * Log-store cleanup is the only source in the 2160s.
     */
    public static final LogSource logRemoveOldRecords = new LogSource(2165, "BaseFlowDataLogStore.removeOldRecords");
}
