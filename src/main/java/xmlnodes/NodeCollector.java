/*
 * Evaluates a query against an XML node tree step by step, keeping the current node set in nodes.
 * For each step, the selector fills results, which collectChildren and collectByName append to.
 * The step's filter then runs on each result with current set to that node and leaves a Boolean on
 * a linked stack held in stackState. Nodes that yield true become the input to the next step.
 */
package xmlnodes;

import app.ai.AppHost;
import app.widget.DelegateHolder;

import xmlquery.QueryContext;
import xmlquery.QueryException;
import xmlquery.QueryStep;

import java.util.Enumeration;
import java.util.Vector;

public final class NodeCollector {
    public static final Boolean TRUE = new Boolean(true);
    public static final Boolean FALSE = new Boolean(false);
    public final NodeList results = new NodeList();
    public Vector nodes = new Vector();
    public Enumeration iterator;
    public Object current;
    public boolean recursive;
    public final QueryContext query;
    public final Node root;
    public final DelegateHolder stackState;

    public NodeCollector(QueryContext query, Node root) throws QueryException {
        this.iterator = null;
        this.current = null;
        DelegateHolder holder = new DelegateHolder(11, false);
        holder.target = null;
        this.stackState = holder;
        this.query = query;
        this.root = root;
        this.nodes = new Vector(1);
        this.nodes.addElement(root);
        Enumeration steps = this.query.steps.elements();

        while(steps.hasMoreElements()) {
            QueryStep step = (QueryStep)steps.nextElement();
            this.recursive = step.recursive;
            this.iterator = null;
            step.selector.select(this);
            this.iterator = this.results.items.elements();
            // Cleared only after select has run, so nodes still holds the previous step's matches
            // while selecting.
            this.nodes.removeAllElements();

            while(this.iterator.hasMoreElements()) {
                Object node = this.current = this.iterator.nextElement();
                step.filter.evaluate(this);
                // pop the filter's result off the evaluation stack
                AppHost top = (AppHost)this.stackState.target;
                // Each stack cell holds its value in owner and the cell below in state, so
                // reassigning target drops the top cell.
                Boolean matched = (Boolean)top.owner;
                this.stackState.target = (AppHost)top.state;
                if (matched) {
                    this.nodes.addElement(node);
                }
            }
        }

    }

    /**
     * Numbers element children from 1 among their siblings and skips non-element nodes, so
     * children a, text, b give a at 1 and b at 2. In recursive mode each child's descendants
     * follow it at once, with their own numbering.
     */
    public final void collectChildren(Element parent) {
        int position = 0;

        for(Node child = parent.firstChild; child != null; child = child.nextSibling) {
            if (child instanceof Element) {
                ++position;
                this.results.add(child, position);
                if (this.recursive) {
                    this.collectChildren((Element)child);
                }
            }
        }

    }

    public final void collectByName(Element parent, String name) {
        int position = 0;

        for(Node child = parent.firstChild; child != null; child = child.nextSibling) {
            if (child instanceof Element) {
                Element element = (Element) child;
                // Compares by reference, so only a tag name that is the same String instance as
                // name matches.
                if (element.tagName == name) {
                    ++position;
                    this.results.add(element, position);
                }

                // Descends into every child element, matched or not, so matches under non-matching
                // parents are found too.
                if (this.recursive) {
                    this.collectByName(element, name);
                }
            }
        }

    }
}
