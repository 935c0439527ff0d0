/*
 * Records captured file paths in a list held in a flow element's data and keeps at most a set
 * number of entries. Four bindings address the same list collection under the root name: the whole
 * list, every file value, one item, and one item's file. The item index comes from the variable i,
 * which each save sets on a fresh expression context.
 */
package com.welretix.tms.droid.tasker.flow;

import app.form.element.FlowElement;
import app.flow.DataBinding;
import app.convert.ExpressionContext;

import java.io.File;

public class FileListWriter {

    private FlowElement element;

    /**
     * Entry limit. A value of 1 means replace, and values below 1 skip trimming because only
     * values above 1 trim.
     */
    private int count;

    protected DataBinding itemFileEntry;

    protected DataBinding fileEntry;

    protected DataBinding listEntry;

    protected DataBinding itemEntry;

    public FileListWriter(FlowElement element, String rootName, String listCollection, int lengthLimit) {
        this.element = element;
        this.count = lengthLimit;
        itemFileEntry = new DataBinding("."+listCollection+":dlist/dfile[i].file", rootName);
        fileEntry = new DataBinding("."+listCollection+":dlist/dfile.file", rootName);
        itemEntry = new DataBinding("."+listCollection+":dlist/dfile[i]", true, rootName);
        listEntry = new DataBinding("."+listCollection, true, rootName);
    }

    /**
     * With a limit of 1, the list is cleared and the path is written at index 0. Otherwise the
     * path is appended at an index equal to the current file count, then item 0 is cleared once
     * per surplus entry. For example, a limit of 3 with 3 files writes at i=3, which leaves 4
     * entries, so item 0 is cleared once.
     */
    public void saveFile(File file) {
        ExpressionContext ctx = new ExpressionContext();
        ctx.setRoot(element);
        if (count == 1) {
            listEntry.clearValue(ctx);
            ctx.setVariable("i", 0);
        } else {
            int len = fileEntry.readValues(ctx).length;
            ctx.setVariable("i", len);
        }
        String filename = file.getAbsolutePath();
        itemFileEntry.writeValue(ctx, filename);
        if (count > 1) {
            int len =  fileEntry.readValues(ctx).length - count;
            if (len > 0) {
                ctx.setVariable("i", 0);
                for (int i = 0; i < len; i ++) {
                    itemEntry.clearValue(ctx);
                }
            }
        }
    }
}
