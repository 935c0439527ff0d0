package app.mobile.runtime.host.flow;

import app.action.AddListItemAction;
import app.action.AlertAction;
import app.action.BackAction;
import app.action.BlockCommand;
import app.action.CancelAction;
import app.action.EndAction;
import app.action.FocusAction;
import app.action.ForAction;
import app.action.GotoAction;
import app.action.HomeTag;
import app.action.IfCommand;
import app.action.LogCommand;
import app.action.NextCommand;
import app.action.ProcCommand;
import app.action.RemoveListItemCommand;
import app.action.ReturnCommand;
import app.action.SelectListItemCommand;
import app.action.SetCommand;
import app.action.StoreCommand;
import app.action.SystemCommand;
import app.action.UnsetCommand;
import app.action.UpdateCommand;
import app.convert.ElementFactory;
import app.convert.ParserHandler;
import app.form.element.BasicInput;
import app.form.element.Button2;
import app.form.element.CallElement;
import app.form.element.Checkbox;
import app.form.element.FlowElement;
import app.form.element.FormElement;
import app.form.element.LabelElement;
import app.form.element.LayoutElement;
import app.form.element.ListItem;
import app.form.element.Menu2;
import app.form.element.MenuItem2;
import app.form.element.ScanElement;
import app.form.element.ScreenSetElement;
import app.form.element.SequenceElement;
import app.form.element.StyleElement;
import app.messages.ParamList;

/**
 * The flow, form and command tags the engine tests use, over the message tags of ElementFactory;
 * the app's full vocabulary is app.tags.TagLibrary.
 */
public class FlowTags extends ElementFactory
{
    public FlowTags(ParserHandler resolver)
    {
        super(resolver);
        elementTypes.put("flow", new FlowElement());
        elementTypes.put("seq", new SequenceElement());
        elementTypes.put("scrset", new ScreenSetElement());
        elementTypes.put("frm", new FormElement());
        elementTypes.put("menu", new Menu2());
        elementTypes.put("mi", new MenuItem2());
        elementTypes.put("li", new ListItem());
        elementTypes.put("bi", new BasicInput());
        elementTypes.put("cb", new Checkbox());
        elementTypes.put("lbl", new LabelElement());
        elementTypes.put("btn", new Button2());
        elementTypes.put("lo", new LayoutElement());
        elementTypes.put("call", new CallElement());
        elementTypes.put("scan", new ScanElement());
        elementTypes.put("style", new StyleElement());
        elementTypes.put("prm", new ParamList());
        elementTypes.put("goto", new GotoAction());
        elementTypes.put("back", new BackAction());
        elementTypes.put("cancel", new CancelAction());
        elementTypes.put("home", new HomeTag());
        elementTypes.put("next", new NextCommand());
        elementTypes.put("end", new EndAction());
        elementTypes.put("return", new ReturnCommand());
        elementTypes.put("set", new SetCommand());
        elementTypes.put("unset", new UnsetCommand());
        elementTypes.put("update", new UpdateCommand());
        elementTypes.put("store", new StoreCommand());
        elementTypes.put("if", new IfCommand());
        elementTypes.put("block", new BlockCommand());
        elementTypes.put("for", new ForAction());
        elementTypes.put("proc", new ProcCommand());
        elementTypes.put("log", new LogCommand());
        elementTypes.put("sys", new SystemCommand());
        elementTypes.put("alert", new AlertAction());
        elementTypes.put("focus", new FocusAction());
        elementTypes.put("addli", new AddListItemAction());
        elementTypes.put("remli", new RemoveListItemCommand());
        elementTypes.put("selli", new SelectListItemCommand());
    }
}
