package calrira.function;

import java.util.Enumeration;

public class FunctionListMerger {


    /**
     * Merge the functions defined on two ClassInfo objects.
     * A new map is created (the arguments are not modified).
     */
    public static FunctionMap merge(ClassInfo first, ClassInfo second) {
        // The result takes the second source's name.
        FunctionSource result = new FunctionSource(second.getName(), false);
        
        //Add in the functions of the first, then those of the second
        addFunctions(result, first);
        // The second source's functions are added after the first's, so with same-named entries
        // its additions come last.
        addFunctions(result, second);
        
        return result;
    }


    private static void addFunctions(FunctionMap result, ClassInfo functions) {
        Enumeration e = functions.getFunctions();
        FunctionDescriptor fd;
        while (e.hasMoreElements()) {
            fd = (FunctionDescriptor)e.nextElement();
            result.addFunction(fd.getName(), fd.getBody());
        }
    }

}
