/*
 * Saves and restores a navigator's step history and active sequence name in two files under the
 * directory a subclass returns from getStorageDir. The history file holds an int count followed by
 * each Screen's own saved form: writeEntries writes it and readEntries reads it back in the same
 * order. The status file holds one UTF string, written by writeState and read by readState. The
 * persistToDisk flag gates only the two writes, while reads and clears touch the files whatever
 * its value. All methods work on stepHistory, currentStep and activeSequenceName, which come from
 * SequenceNavigator.
 */
package com.welretix.tms.droid.tasker.flow;

import app.convert.ElementFactory;
import app.convert.ElementParser;
import app.convert.ElementRegistry;
import app.convert.TextParseException;
import app.flow.Screen;
import app.flow.ScreenContext;
import app.flow.SequenceNavigator;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Runtime environment that considers device environment to persist runtime execution history.
 *
 */
public abstract class FileBackedFlowRuntime extends SequenceNavigator {

    /**
     * When false, writeEntries still prunes finished steps but writes nothing, and writeState
     * returns at once.
     */
    private boolean persistToDisk;

    public FileBackedFlowRuntime(ScreenContext context, boolean persistToDisk) {
        super(context);
        this.persistToDisk = persistToDisk;
    }

    @Override
    protected void writeEntries() throws IOException {
        BufferedOutputStream bos = null;
        try {
            // Walks backward so removing an element never shifts an index not yet visited; with
            // three steps where the second is finished, index 1 is removed and index 0 is still
            // the first step.
            for (int i = stepHistory.size() - 1; i >= 0; i--) {
                Screen step = (Screen) stepHistory.elementAt(i);
                if (step.isFinished()) {
                    stepHistory.remove(i);
                }
            }

            if (persistToDisk) {
                File rt = new File(getStorageDir(), "scantask_rt_history");
                if (!rt.exists())
                    rt.createNewFile();

                FileOutputStream fos = new FileOutputStream(rt);
                bos = new BufferedOutputStream(fos);
                DataOutputStream dos = new DataOutputStream(bos);

                // The count comes first because readEntries reads it to know how many Screen
                // records follow.
                dos.writeInt(stepHistory.size());
                for (int i = 0; i < stepHistory.size(); i++) {
                    Screen step = (Screen) stepHistory.elementAt(i);
                    step.save(dos);
                }
            }
        } finally {
            // Closing the buffered stream flushes its bytes into the file and closes the file
            // stream under it, so the last writes are not lost.
            if (bos != null)
                bos.close();
        }
    }

    @Override
    protected void writeState() throws IOException {
        if (!persistToDisk)
            return;

        BufferedOutputStream bos = null;
        try {
            File rt = new File(getStorageDir(), "scantask_rt_status");
            FileOutputStream fos = new FileOutputStream(rt);
            bos = new BufferedOutputStream(fos);
            DataOutputStream dos = new DataOutputStream(bos);
            // The literal NULL stands for no active sequence and readState turns it back into
            // null, so a sequence actually named NULL would be restored as null.
            dos.writeUTF((activeSequenceName != null ? activeSequenceName : "NULL"));
        } finally {
            if (bos != null)
                bos.close();
        }
    }

    public abstract File getStorageDir();

    @Override
    protected void clearEntries() {
        try {
            // Memory is reset even when persistToDisk is false; errors from deleting the file are
            // logged, not thrown.
            currentStep = null;
            stepHistory = new Vector<Screen>();
            File rt = new File(getStorageDir(), "scantask_rt_history");
            if (rt.exists())
                rt.delete();
        } catch (Exception ex) {
            app.format.Logger.error(FlowLogCodes.ERASE_HISTORY, ex);
        }
    }

    @Override
    protected void clearState() {
        try {
            File rt = new File(getStorageDir(), "scantask_rt_status");
            if (rt.exists())
                rt.delete();
        } catch (Exception ex) {
            app.format.Logger.error(FlowLogCodes.ERASE_RUNTIME_STATUS, ex);
        }
    }

    @Override
    protected void readEntries() throws TextParseException, IOException {
        BufferedInputStream bis = null;
        try {
            File rt = new File(getStorageDir(), "scantask_rt_history");
            // Throws FileNotFoundException, an IOException, when no history file exists.
            FileInputStream fis = new FileInputStream(rt);
            bis = new BufferedInputStream(fis);
            DataInputStream dis = new DataInputStream(bis);

            int size = dis.readInt();
            ElementParser parser = new ElementParser(new ElementFactory(new ElementRegistry()));

            Vector<Screen> history = new Vector<Screen>();
            for (int i = 0; i < size; i++) {
                // Screens are numbered from 1 in saved order.
                Screen step = new Screen(i + 1);
                step.load(dis, parser, this);
                history.addElement(step);
            }
            // Assigned only after every step loads, so a failure partway leaves the earlier
            // history in place.
            stepHistory = history;
        } finally {
            if (bis != null)
                bis.close();
        }
        app.format.Logger.info(FlowLogCodes.LOAD_HISTORY, "Loaded flow runtime history, steps: " + stepHistory.size());
    }

    @Override
    protected void readState() throws IOException {
        BufferedInputStream bis = null;
        try {
            // Reads the file whatever persistToDisk is, failing with an IOException if it does not
            // exist.
            File rt = new File(getStorageDir(), "scantask_rt_status");
            FileInputStream fis = new FileInputStream(rt);
            bis = new BufferedInputStream(fis);
            DataInputStream dis = new DataInputStream(bis);
            String val = dis.readUTF();
            activeSequenceName = "NULL".equals(val) ? null : val;
        } finally {
            if (bis != null)
                bis.close();
        }
    }
}
