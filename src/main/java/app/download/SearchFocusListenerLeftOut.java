/*
 * Left out of the build: SearchFocusListener's kinds 2 and default. Their targets (x2.c_2, x2.i_2) are
 * Material TextInputLayout end-icon delegates (library internals merged into this class) and reach private
 * library fields, so they cannot compile against the real jars; Material runs its own focus handling.
 */
            case 2: {
                // Focus is not read here: the state is set from the target's own current value.
                x2.c_2 controlState = (x2.c_2) this.target;
                // Mode 2 reacts to both gaining and losing focus.
                controlState.t(controlState.u());
                return;
            }
            default: {
                x2.i_2 controller = (x2.i_2) this.target;
                controller.l = hasFocus;
                // l is set first, so q already sees the new focus.
                controller.q();
                if (!hasFocus) {
                    controller.t(false);
                    // Losing focus also resets m, which gaining focus never sets here.
                    controller.m = false;
                }
                return;
            }
