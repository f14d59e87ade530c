package calrira.rewrite;

import calrira.expr.Environment;
import calrira.expr.Expression;

import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

/** This class is meant to hold the data for the standard
 *  implementation of calrira.rewrite.Context.  It keeps state about:
 *
 *   - Which guards were found for which pattern and subject, so we
 *        won't have to recompute.
 *   - How much to undo for backtracking.
 *
 * The basic datastructures and algorithms are:
 *
 * - Use scoped bindings in which we remember the variable bindings
 *   made at various stages.  These are unwound for backtracking.
 *
 * - Use a scoped list of conditions in which we remember various
 *   conditions and associate them with guards.
 */
public class BacktrackingMatchState implements Context {
    private static final boolean DEBUG = false;

    private static final boolean TRACE = false;

    /**
     * Variable bindings for the current match, scoped so that a mark can later roll back every
     * name bound after it.
     */
    private Bindings bindings;

    /** This is a stack of condition lists.  Only the topmost list is
     *  used; pushRuleList and popRuleLists add and remove lists.
     */
    private Stack /* of ConditionList */ ruleStack;

    /** The guard of any expression we're currently testing a pattern
     *  against.
     */
    private Guard guard = null;

    /**
     * One remembered guard for a pattern/subject pair, together with the guard whose test caused
     * it to be recorded.
     */
    private static class ConditionEntry {
        public Expression pattern;
        public Expression subject;
        /** Guard is a guard appropriate for the pattern and subject.
         */
        public Guard guard;
        /** Trigger is the guard of the expression which set the
         *  conditions for "pattern@subject".  Entries are removed
         *  by their trigger.
         */
        public Guard trigger;

        public ConditionEntry(Expression pattern,
                              Expression subject,
                              Guard guard,
                              Guard trigger) {
            this.pattern = pattern;
            this.subject = subject;
            this.guard = guard;
            this.trigger = trigger;
        }
    }

    private static class ConditionList {
        /** The entries in the condition list.  This is created
         *  lazily, so if this is null, no entries have been added.
         */
        private Vector entries = null;

        public ConditionList() {
        }

        public void add( ConditionEntry entry ) {
            if (entries == null) entries = new Vector();
            entries.addElement( entry );
        }

        public Guard find( Expression pattern, Expression subject,
                           Environment env ) {
            if (entries == null) return null;

            int numEntries = entries.size();

            // Search from front to back for the first matching entry.
            for( int i=0; i<numEntries; i++ ) {
                ConditionEntry entry = (ConditionEntry) entries.elementAt(i);

                // Entries are matched by object identity, not by structural equality, so an equal
                // but distinct subject expression gets no cached guard.
                if ((entry.pattern == pattern) &&
                    (entry.subject == subject) ) {
                    return entry.guard;
                }
            }

            return null;
        }

        /** Print the contents of the condition list to standard error. */
        private void print( Environment env ) {
            if (entries != null) {
                int numEntries = entries.size();
                for( int i=0; i<numEntries; i++ ) {
                    ConditionEntry entry = (ConditionEntry) entries.elementAt(i);
                    System.err.print("  "+i+": "+env.format( entry.pattern)+", "+env.format( entry.subject)+"="+entry.guard.describe());
                }
            }

            System.err.println();
        }

        /** Check, from the newest entry backwards, whether the guards
         *  are still satisfied, removing entries whose guards are not.
         *  @return true if a satisfied guard is found before reaching
         *  guardToKeep or the start of the list.
         */
        public boolean checkAndPrune( Guard guardToKeep, Environment env ) {
            if (entries == null) return false;

            // Walks from the newest entry down, so the most recently recorded guard decides;
            // unsatisfied entries are dropped as they are passed.
            for( int i=entries.size()-1; i>=0; i-- ) {
                ConditionEntry entry = (ConditionEntry) entries.elementAt(i);
                Guard guard = entry.guard;

                // The protected guard is still being tested, so we
                // can't yet say whether the conditions hold.
                if (guard == guardToKeep) {
                    return false;
                }

                if (!guard.isSatisfied(env)) {
                    // This one's not satisfied; delete it.
                    entries.removeElementAt(i);
                } else {
                    return true;
                }
            }

            return false;
        }

        /** Remove the entries triggered by usedGuard (recursively).
         *  If the guard wasn't used in a true return (usedSuccess =
         *  false), then the entries guarded by it are removed too.
         *
         *  @param usedGuard is the guard whose entries are removed.
         */
        public void removeFor( Guard usedGuard, boolean usedSuccess, Environment env ) {
            if (entries == null) return;

            // Entries triggered by usedGuard go first, whether or not it succeeded; only on
            // failure are the entries it guards removed as well.
            removeByTrigger( usedGuard );

            int i = entries.size() - 1;

            if (!usedSuccess) {
                // The guard wasn't necessary, so remove anything
                // guarded by it.  We count BACKWARDS here, so
                // removals don't disturb the remaining indices.
                for(; i>=0; i-- ) {
                    ConditionEntry entry = (ConditionEntry) entries.elementAt(i);
                    Guard guard = entry.guard;
                    if (usedGuard == guard) {
                        entries.removeElementAt(i);
                    }
                }
            }
        }

        /** Scan through the condition list removing any entries whose trigger
         *  is the specified trigger.  Whenever one is found, recursively
         *  remove any entries whose trigger is that entry's guard.
         */
        public void removeByTrigger( Guard trigger ) {
            // No null check on entries here; removeFor guards it, and any other caller must make
            // sure at least one entry has been added.
            int i = entries.size() - 1;
            while( i>=0 ) {
                ConditionEntry entry = (ConditionEntry) entries.elementAt(i);
                if (entry.trigger == trigger) {
                    entries.removeElementAt(i);
                    // Recursively remove any with that trigger:
                    removeByTrigger( entry.guard );
                    // The recursive call may have removed entries at any index, so the scan
                    // restarts from the current end; cycles of triggers would recurse without end.
                    i = entries.size() - 1;
                } else {
                    i--;
                }
            }
        }

        public void clear() {
            if (entries != null) entries.removeAllElements();
        }
    }

    /** This class holds the state of variable bindings. */
    private static class Bindings {
        /** The hashtable (name -> expression) of bindings. */
        private Hashtable /* of String -> Expression */ table;

        /** The list of keys in the Hashtable, for backtracking. */
        private Stack /* of String */ keys;

        /** This is our scope "level", or how many marks we've
         *  been through.  When we create one, this gets incremented.
         *  When we roll back, this gets reduced to the level
         *  specified in the mark.
         */
        public int level = 0;

        /** This is the number of keys added. */
        public int count = 0;

        /** The key count recorded at each level. */
        public int[] counts;

        /** Constructor */
        public Bindings() {
            // Lazily create these only when needed...
            table = null;
            keys = null;
            // Slot 0 holds the base key count; the array doubles in mark() when the level reaches
            // its length, e.g. 20 to 40.
            counts = new int[20];
            counts[level] = 0;
        }

        /** Query the value of a variable binding. */
        public Object lookup( Object key ) {
            if (table != null) return table.get( key );
            else return null;
        }

        /* Two public functions for code that needs to traverse the bindings. */
        public int size() { return count-counts[level]; }
        public Object keyAt( int index ) {
            return keys.elementAt(index+counts[level]);
        }

        /** Add a variable binding
         */
        public void put(Object key, Object value) {
            if (table == null) table = new Hashtable();

            // Only a name not yet bound is pushed on the key stack; rebinding an existing name
            // replaces its value but is not undone by rollback.
            if (table.get(key) == null) {
                // We haven't seen this name before.  Remember
                // it on our stack so we can roll it back
                // later if necessary.
                if (keys == null) keys = new Stack();
                keys.push(key);
                count++;
            }

            table.put(key, value);

        }

        /** Record a backtrack point.  Returns a mark which you can
         *  pass to rollback later.
         */
        public int mark() {
            // Mark the current level:
            int myLevel = level;
            level++;
            int maxLevel = counts.length;
            if (level >= maxLevel) {
                // Grow it
                int[] newCounts = new int[maxLevel*2];
                System.arraycopy( counts, 0, newCounts, 0, maxLevel );
                counts = newCounts;
                newCounts = null;
            }
            // Records how many keys existed when this level began; undoToMark pops back down to
            // this count.
            counts[level] = count;

            return myLevel;
        }

        /** Go back to the specified backtracking point.  This point
         *  must have already been allocated with mark().
         */
        public void rollback( int mark ) {
            // A mark at or above the current level does nothing; each pass undoes one level.
            while( level > mark ) {
                undoToMark();
            }
        }

        /** Roll back to the most recent mark. */
        private void undoToMark() {
            int top = counts[level];
            level--;

            // Remove the keys added since that mark
            for( int i=count-1; i>=top; i-- ) {
                Object key = keys.pop();
                if (table != null) table.remove(key);
            }

            count = top;
        }

        public void save() {
            // Makes the keys bound so far part of the current level, so size() and a later undo of
            // this level no longer include them.
            counts[level] = count;
        }

        public void remove(Object key) {
            // Keys are removed from the stack by last position, which may lie below the current
            // level's recorded count and so shift the counts of other levels.
            if (table.remove(key) != null) {
                count--;

                int idx = keys.lastIndexOf(key);
                if (idx == -1) System.err.println("Removing unfound state");
                else {
                    keys.removeElementAt(idx);
                }
            }
        }
    }

    /** Constructor. */
    public BacktrackingMatchState() {
        bindings = new Bindings();
        ruleStack = new Stack();
        // A base condition list is always present so the topmost-list accessors never see an empty
        // stack.
        ruleStack.push( new ConditionList() );
    }

    public Expression getBinding( String key ) {
        return (Expression) bindings.lookup(key);
    }

    /** These allow more general access to the bindings. */
    public int bindingCount() {
        return bindings.size();
    }

    public String getBindingName( int index ) {
        return (String) bindings.keyAt(index);
    }

    public void putBinding( String key, Expression value ) {
        bindings.put(key, value);
    }

    /** Get the guard of the node we're currently trying to match a pattern against. */
    public Guard getGuard() {
        return guard;
    }

    /** Put the guard of the node we're currently trying to match a pattern against. */
    public void setGuard(Guard g) {
        this.guard = g;
    }

    public int markBindings() {
        int mark = bindings.mark();
        return mark;
    }

    /** Move us back to a backtrack point.  This means undoing variable
     *  bindings.
     *  @see calrira.rewrite.BacktrackingMatchState.Bindings.rollback
     */
    public void resetBindings( int bindingState ) {
        bindings.rollback(bindingState);
    }

    public void saveBindings() {
        bindings.save();
    }

    public int pushRuleList() {
        ruleStack.push( new ConditionList() );

        // The returned index is the position of the new list; passing it to popRuleLists removes
        // that list and any pushed after it.
        return (ruleStack.size() - 1);
    }

    public void popRuleLists(int dest) {
        for( int i = ruleStack.size()-1; i>=dest; i-- ) {
            ruleStack.pop();
        }
    }

    public void addCondition( Expression pattern,
                              Expression subject,
                              Guard guard,
                              Guard trigger ) {
        ((ConditionList) ruleStack.elementAt( ruleStack.size()-1 ))
            .add( new ConditionEntry( pattern, subject,
                                      guard, trigger ) );
    }

    public Guard findCondition( Expression pattern,
                                Expression subject,
                                Environment env ) {
        return ((ConditionList) ruleStack.elementAt( ruleStack.size()-1 ))
            .find( pattern, subject, env );
    }

    public void removeConditions( Guard usedGuard,
                                  boolean usedSuccess,
                                  Environment env ) {
        ((ConditionList) ruleStack.elementAt( ruleStack.size()-1 ))
            .removeFor( usedGuard, usedSuccess, env );
    }

    public boolean checkGuards( Environment env ) {
        // A null guard never equals an entry's guard, so the whole list may be checked and pruned.
        return checkGuard( null, env );
    }

    public boolean checkGuard( Guard guard, Environment env ) {
        return ((ConditionList) ruleStack.elementAt( ruleStack.size()-1 ))
            .checkAndPrune( guard, env );
    }

    public void printConditions( Environment env ) {
        ((ConditionList) ruleStack.elementAt( ruleStack.size()-1 ))
            .print( env );
    }

    /** Print the bindings of the current level to standard error. */
    public void dumpBindings( Environment env ) {
        int count = bindingCount();
        System.err.println("Bindings (" + count + "):");
        for( int i=0; i<count; i++ ) {
            String name = getBindingName(i);
            System.err.println("  " + name + " = " + env.format( getBinding(name) ));
        }
    }

    /* The members of Context, in the terms of the bindings and
     * condition lists above.
     */

    public Expression lookup( String name ) {
        return getBinding(name);
    }

    public void bind( String name, Expression value ) {
        putBinding(name, value);
    }

    public int depth() {
        return bindingCount();
    }

    public String nameAt( int index ) {
        return getBindingName(index);
    }

    public Guard currentFrame() {
        return getGuard();
    }

    public void setFrame( Guard g ) {
        setGuard(g);
    }

    /** A binding mark, for restoreMark. */
    public int saveMark() {
        return markBindings();
    }

    public void restoreMark( int mark ) {
        resetBindings(mark);
    }

    /** A scope is a condition list: the guards recorded inside it are
     *  dropped when it is popped.
     */
    public void pushScope() {
        pushRuleList();
    }

    /** Opens a scope and returns the mark that popScope closes it with. */
    public int markScope() {
        return pushRuleList();
    }

    public void popScope( int saved ) {
        popRuleLists(saved);
    }

    public void bindPair( Expression pattern, Expression value,
                          Guard continuation, Guard next ) {
        addCondition(pattern, value, continuation, next);
    }

    public Guard unify( Expression p, Expression v, Environment env ) {
        return findCondition(p, v, env);
    }

    /** Drops the conditions that depend on g; when g is retracted, also
     *  those it guards.
     */
    public void assign( Guard g, boolean retracting, Environment env ) {
        removeConditions(g, !retracting, env);
    }

    /** Moves the newest remembered guard that has one on to its next
     *  alternative, dropping those that have none left.
     *  @return false when no alternative remains.
     */
    public boolean nextBinding( Environment env ) {
        return checkGuards(env);
    }

    public boolean matches( Guard goal, Environment env ) {
        return checkGuard(goal, env);
    }

    /** Forget all bindings, scopes and conditions. */
    public void resetBindings( Environment env ) {
        bindings = new Bindings();
        popRuleLists(1);
        ((ConditionList) ruleStack.elementAt(0)).clear();
        guard = null;
    }
}
