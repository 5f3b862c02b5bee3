// Stand-in of FML: posted on the mod bus after registration, on both sides.
package net.neoforged.fml.event.lifecycle;

import net.neoforged.bus.api.Event;

public class FMLCommonSetupEvent extends Event { }
