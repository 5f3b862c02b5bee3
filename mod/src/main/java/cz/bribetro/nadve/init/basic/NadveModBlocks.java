/*
 * Holds the deferred block register for the "nadve" namespace; no blocks are added here.
 */
package cz.bribetro.nadve.init.basic;

import net.neoforged.neoforge.registries.DeferredRegister;

public class NadveModBlocks {
    public static final DeferredRegister.Blocks REGISTRY = DeferredRegister.createBlocks("nadve");
}
