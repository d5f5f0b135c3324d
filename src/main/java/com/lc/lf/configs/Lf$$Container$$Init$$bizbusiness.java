/*
 * Registers three business init tasks, core, ext and more, in a list the constructor fills once.
 */
package com.lc.lf.configs;

import com.lc.lf.api.init.Init;
import com.lc.lf.api.init.InitProvider;

import java.util.ArrayList;
import java.util.Collection;

import business.BusinessCoreInit;
import business.BusinessExtInit;
import business.BusinessMoreInit;

public final class Lf$$Container$$Init$$bizbusiness implements InitProvider {
    private Collection<Init> inits = new ArrayList<>();

    public Lf$$Container$$Init$$bizbusiness() {
        // Insertion order is kept, so BusinessCoreInit is yielded before BusinessExtInit and
        // BusinessMoreInit.
        inits.add(new BusinessCoreInit());
        inits.add(new BusinessExtInit());
        inits.add(new BusinessMoreInit());
    }

    @Override
    public Collection<Init> provideInits() {
        return inits;
    }
}
