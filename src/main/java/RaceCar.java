/*
 * Moves and draws one car in one of two ways that share position, heading, trail and lap state.
 * With a non-zero stage, move drives the car along a straight from one waypoint until it comes
 * near the next, then circles that waypoint's stored centre until it comes near the exit point.
 * With stage 0, updateSpin turns a fixed-point direction vector and tryMove steps along it only
 * while the pixel ahead lies in a road colour range of a supplied image. Angles are whole degrees,
 * and sine and cosine return values scaled by 10000 from one 91-entry quarter table. When
 * sandTrack is set, reverse start points and lap settings replace the normal ones and move runs
 * the waypoints in reverse order.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class RaceCar
{

    /**
     * Adapts this car's newly built tables when Racing.getInstance().sandTrack is set. It reads
     * that flag directly because the reversed field is only assigned after this call. It swaps in
     * the reverse lap settings and start points. On any track index other than 0 it also rewrites
     * column 5 of every point in both waypoint sets, so that move, which reads that column through
     * Math.abs when leaving a turn, gets the opposite heading. The constructor builds a fresh
     * waypoints array just before calling this, so the flip is applied only once per car.
     */
    private void reverseTrack()
    {
        if (Racing.getInstance().sandTrack)
        {
            // Only the array references are swapped. startX and startY serve both as the stage 0
            // spawn point and as the lap point in checkLap, so both follow the reverse layout.
            lapConfig = reverseLapConfig;
            startX = reverseStartX;
            startY = reverseStartY;
        }
        // Track 0 keeps its column 5 values; move reverses it by subtracting them from baseAngle
        // instead.
        if (Racing.getInstance().sandTrack && Racing.getInstance().trackIndex != 0)
        {
            for (int i = 0; i < 2; i++)
            {
                for (int j = 0; j < waypoints[Racing.getInstance().trackIndex][i].length; j++)
                {
                    // Each value is turned by 180 degrees, folded into 0..359, and stored with the
                    // opposite sign to the one it had.
                    tempAngle = waypoints[Racing.getInstance().trackIndex][i][j][5];
                    if (tempAngle >= 0)
                    {
                        // Example: 24 becomes 204, which needs no modulo, and is stored as -204.
                        tempAngle += 180;
                        if (tempAngle > 0)
                        {
                            if (tempAngle >= 360)
                            {
                                tempAngle %= 360;
                            }
                        }
                        else
                        {
                            for (; tempAngle < 0; tempAngle += 360);
                            if (tempAngle >= 360)
                            {
                                tempAngle %= 360;
                            }
                        }
                        tempAngle = -tempAngle;
                    }
                    else
                    {
                        // Example: -337 becomes 337, then 517, which the modulo reduces to 157; it
                        // is stored positive.
                        tempAngle = -tempAngle;
                        tempAngle += 180;
                        if (tempAngle > 0)
                        {
                            if (tempAngle >= 360)
                            {
                                tempAngle %= 360;
                            }
                        }
                        else
                        {
                            for (; tempAngle < 0; tempAngle += 360);
                            if (tempAngle >= 360)
                            {
                                tempAngle %= 360;
                            }
                        }
                    }
                    waypoints[Racing.getInstance().trackIndex][i][j][5] = tempAngle;
                }

            }

        }
    }

    /**
     * Builds a car for track (0..3, the index into every per-track table) and stage. Stage 1 or 2
     * selects waypoint set stage - 1 and puts the car part-way along its first straight at that
     * set's start speed. Stage 0 puts the car on the track's start point with a direction vector
     * and picks maxSpeed and spinAccel from carId. carId also names the car image, and slowStart
     * matters only for a non-zero stage.
     */
    public RaceCar(int stage, int track, boolean slowStart, int carId)
    {
        // These defaults are partly overwritten by the stage branch at the end; dirX and dirY
        // start as a vector pointing toward negative y at the 10000 scale that sine and cosine
        // use.
        posX = 750;
        posY = 224;
        speed = 0;
        // The forward start target: the car runs the straight from waypoint 1 toward waypoint 2.
        checkpoint = 2;
        // Arrival distance in pixels; move compares squared distances against radius * radius,
        // here 100.
        radius = 10;
        mode = 0;
        angle = 0;
        turnDir = 0;
        dirX = 0L;
        dirY = -10000L;
        maxSpeed = 140L;
        baseSpeed = 100L;
        drawFog = false;
        counting = true;
        // Sine of 0 to 90 degrees, one entry per degree, scaled by 10000; for example, entry 30 is
        // 5000.
        sineTable = new long[] {
            0L, 174L, 349L, 523L, 697L, 872L, 1045L, 1219L, 1392L, 1564L, 
            1735L, 1908L, 2079L, 2250L, 2419L, 2588L, 2756L, 2924L, 3090L, 3256L, 
            3420L, 3584L, 3746L, 3907L, 4067L, 4226L, 4384L, 4540L, 4695L, 4848L, 
            5000L, 5150L, 5299L, 5446L, 5592L, 5736L, 5878L, 6018L, 6157L, 6293L, 
            6428L, 6561L, 6691L, 6820L, 6947L, 7071L, 7193L, 7314L, 7431L, 7547L, 
            7660L, 7771L, 7880L, 7986L, 8090L, 8192L, 8290L, 8387L, 8480L, 8572L, 
            8660L, 8746L, 8829L, 8910L, 8988L, 9063L, 9135L, 9205L, 9272L, 9336L, 
            9397L, 9455L, 9511L, 9563L, 9613L, 9659L, 9703L, 9744L, 9781L, 9816L, 
            9848L, 9877L, 9903L, 9925L, 9945L, 9962L, 9976L, 9986L, 9994L, 9998L, 
            10000L
        };
        cosineTable = new long[91];
        // Indexed [track][waypoint set][point][column]. Columns 0 and 1 give the point move steers
        // toward, columns 2 and 3 the centre it circles, column 4 the circle's radius, and column
        // 5 the heading data read on leaving a turn. Points come in pairs that share a centre: one
        // where a turn starts and one where it ends. For example, the first pair on track 0
        // circles (594, 244) at radius 89, which is about the distance from (538, 175) to that
        // centre.
        waypoints = new int[][][][] {
            {
                {
                    {538, 175, 594, 244, 89, 48}, {643, 173, 594, 244, 89, 48}, {1272, 449, 1238, 482, 47, 132},
                    {1279, 512, 1238, 482, 47, 132}, {931, 662, 868, 587, 98, 48}, {798, 657, 868, 587, 98, 48},
                    {241, 409, 283, 354, 77, 132}, {208, 321, 283, 354, 77, 132}
                }, {
                    {527, 210, 591, 270, 88, 49}, {649, 206, 591, 270, 88, 49}, {1208, 449, 1187, 480, 37, 133},
                    {1220, 505, 1187, 480, 37, 133}, {939, 624, 869, 540, 109, 47}, {809, 626, 869, 540, 109, 47},
                    {254, 378, 293, 355, 45, 131}, {258, 333, 293, 355, 45, 131}
                }
            }, {
                {
                    {443, 176, 486, 265, 99, 23}, {530, 176, 486, 265, 99, 23}, {1077, 413, 1123, 327, 96, -337},
                    {1159, 416, 1123, 327, 96, -337}, {1525, 258, 1559, 323, 72, 34}, {1598, 263, 1559, 323, 72, 34},
                    {1638, 290, 1626, 307, 21, 156}, {1636, 325, 1626, 307, 21, 156}, {522, 818, 489, 740, 86, 212},
                    {440, 811, 489, 740, 86, 212}, {367, 766, 382, 747, 22, 336}, {372, 727, 382, 747, 22, 336},
                    {716, 571, 707, 549, 24, -204}, {719, 528, 707, 549, 24, -204}, {228, 314, 238, 293, 22, 336},
                    {228, 273, 238, 293, 22, 336}
                }, {
                    {445, 209, 472, 264, 62, 24}, {499, 208, 472, 264, 62, 24}, {988, 421, 1031, 336, 95, -336},
                    {1073, 421, 1031, 336, 95, -336}, {1450, 256, 1479, 319, 69, 33}, {1520, 263, 1479, 319, 69, 33},
                    {1576, 299, 1557, 311, 17, 156}, {1566, 325, 1557, 311, 17, 156}, {508, 794, 487, 754, 44, 213},
                    {463, 791, 487, 754, 44, 213}, {421, 764, 428, 753, 12, 336}, {424, 742, 428, 753, 12, 336},
                    {724, 609, 715, 590, 20, -204}, {723, 572, 715, 590, 20, -204}, {221, 349, 230, 329, 22, 336},
                    {218, 310, 230, 329, 22, 336}
                }
            }, {
                {
                    {1040, 165, 1086, 249, 93, 24}, {1124, 164, 1086, 249, 93, 24}, {1786, 452, 1771, 482, 35, 156},
                    {1789, 512, 1771, 482, 35, 156}, {538, 1061, 485, 942, 129, 204}, {436, 1061, 485, 942, 129, 204},
                    {223, 968, 235, 941, 29, 336}, {220, 916, 235, 941, 29, 336}, {1157, 500, 1145, 483, 21, -204},
                    {1154, 464, 1145, 483, 21, -204}, {814, 314, 824, 292, 26, 336}, {813, 268, 824, 292, 26, 336}
                }, {
                    {1045, 198, 1076, 261, 69, 24}, {1104, 198, 1076, 261, 69, 24}, {1730, 474, 1722, 491, 17, 156},
                    {1731, 505, 1722, 491, 17, 156}, {555, 1028, 500, 913, 125, 203}, {449, 1027, 500, 913, 125, 203},
                    {281, 954, 289, 937, 18, 336}, {279, 922, 289, 937, 18, 336}, {1221, 511, 1212, 490, 23, -204},
                    {1224, 470, 1212, 490, 23, -204}, {859, 307, 866, 292, 16, 336}, {861, 278, 866, 292, 16, 336}
                }
            }, {
                {
                    {542, 188, 597, 306, 129, 16}, {635, 183, 597, 306, 129, 16}, {742, 214, 778, 93, 127, -335},
                    {830, 209, 778, 93, 127, -335}, {897, 178, 943, 275, 105, 24}, {986, 179, 943, 275, 105, 24},
                    {1777, 525, 1761, 559, 38, 157}, {1779, 592, 1761, 559, 38, 157}, {1463, 728, 1397, 574, 168, 192},
                    {1360, 738, 1397, 574, 168, 192}, {1270, 719, 1220, 930, 217, -164}, {1157, 722, 1220, 930, 217, -164},
                    {1085, 743, 1044, 620, 127, 204}, {994, 737, 1044, 620, 127, 204}, {200, 390, 215, 363, 30, 336},
                    {202, 336, 215, 363, 30, 336}
                }, {
                    {576, 211, 619, 301, 100, 16}, {654, 208, 619, 301, 100, 16}, {733, 231, 770, 106, 132, -336},
                    {824, 226, 770, 106, 132, -336}, {887, 198, 922, 267, 76, 24}, {953, 198, 922, 267, 76, 24},
                    {1717, 534, 1708, 551, 21, 156}, {1719, 569, 1708, 551, 21, 156}, {1428, 700, 1345, 526, 188, 191},
                    {1311, 711, 1345, 526, 188, 191}, {1252, 699, 1196, 922, 231, -164}, {1121, 703, 1196, 922, 231, -164},
                    {1093, 711, 1051, 591, 123, 203}, {1007, 706, 1051, 591, 123, 203}, {268, 385, 278, 364, 22, 337},
                    {271, 343, 278, 364, 22, 337}
                }
            }
        };
        int defaultWaypoints[][][][] = {
            {
                {
                    {538, 175, 594, 244, 89, 47}, {643, 173, 594, 244, 89, 47}, {1272, 449, 1238, 482, 47, 132},
                    {1279, 512, 1238, 482, 47, 132}, {931, 662, 868, 587, 98, 48}, {798, 657, 868, 587, 98, 48},
                    {241, 409, 283, 354, 77, 132}, {208, 321, 283, 354, 77, 132}
                }, {
                    {527, 210, 591, 270, 88, 49}, {649, 206, 591, 270, 88, 49}, {1208, 449, 1187, 480, 37, 133},
                    {1220, 505, 1187, 480, 37, 133}, {939, 624, 869, 540, 109, 47}, {809, 626, 869, 540, 109, 47},
                    {254, 378, 293, 355, 45, 131}, {258, 333, 293, 355, 45, 131}
                }
            }, {
                {
                    {443, 176, 486, 265, 99, 23}, {530, 176, 486, 265, 99, 23}, {1077, 413, 1123, 327, 96, -337},
                    {1159, 416, 1123, 327, 96, -337}, {1525, 258, 1559, 323, 72, 34}, {1598, 263, 1559, 323, 72, 34},
                    {1638, 290, 1626, 307, 21, 156}, {1636, 325, 1626, 307, 21, 156}, {522, 818, 489, 740, 86, 212},
                    {440, 811, 489, 740, 86, 212}, {367, 766, 382, 747, 22, 336}, {372, 727, 382, 747, 22, 336},
                    {716, 571, 707, 549, 24, -204}, {719, 528, 707, 549, 24, -204}, {228, 314, 238, 293, 22, 336},
                    {228, 273, 238, 293, 22, 336}
                }, {
                    {445, 209, 472, 264, 62, 24}, {499, 208, 472, 264, 62, 24}, {988, 421, 1031, 336, 95, -336},
                    {1073, 421, 1031, 336, 95, -336}, {1450, 256, 1479, 319, 69, 33}, {1520, 263, 1479, 319, 69, 33},
                    {1576, 299, 1557, 311, 17, 156}, {1566, 325, 1557, 311, 17, 156}, {508, 794, 487, 754, 44, 213},
                    {463, 791, 487, 754, 44, 213}, {421, 764, 428, 753, 12, 336}, {424, 742, 428, 753, 12, 336},
                    {724, 609, 715, 590, 20, -204}, {723, 572, 715, 590, 20, -204}, {221, 349, 230, 329, 22, 336},
                    {218, 310, 230, 329, 22, 336}
                }
            }, {
                {
                    {1040, 165, 1086, 249, 93, 24}, {1124, 164, 1086, 249, 93, 24}, {1786, 452, 1771, 482, 35, 156},
                    {1789, 512, 1771, 482, 35, 156}, {538, 1061, 485, 942, 129, 204}, {436, 1061, 485, 942, 129, 204},
                    {223, 968, 235, 941, 29, 336}, {220, 916, 235, 941, 29, 336}, {1157, 500, 1145, 483, 21, -204},
                    {1154, 464, 1145, 483, 21, -204}, {814, 314, 824, 292, 26, 336}, {813, 268, 824, 292, 26, 336}
                }, {
                    {1045, 198, 1076, 261, 69, 24}, {1104, 198, 1076, 261, 69, 24}, {1730, 474, 1722, 491, 17, 156},
                    {1731, 505, 1722, 491, 17, 156}, {555, 1028, 500, 913, 125, 203}, {449, 1027, 500, 913, 125, 203},
                    {281, 954, 289, 937, 18, 336}, {279, 922, 289, 937, 18, 336}, {1221, 511, 1212, 490, 23, -204},
                    {1224, 470, 1212, 490, 23, -204}, {859, 307, 866, 292, 16, 336}, {861, 278, 866, 292, 16, 336}
                }
            }, {
                {
                    {542, 188, 597, 306, 129, 16}, {635, 183, 597, 306, 129, 16}, {742, 214, 778, 93, 127, -335},
                    {830, 209, 778, 93, 127, -335}, {897, 178, 943, 275, 105, 24}, {986, 179, 943, 275, 105, 24},
                    {1777, 525, 1761, 559, 38, 157}, {1779, 592, 1761, 559, 38, 157}, {1463, 728, 1397, 574, 168, 192},
                    {1360, 738, 1397, 574, 168, 192}, {1270, 719, 1220, 930, 217, -164}, {1157, 722, 1220, 930, 217, -164},
                    {1085, 743, 1044, 620, 127, 204}, {994, 737, 1044, 620, 127, 204}, {200, 390, 215, 363, 30, 336},
                    {202, 336, 215, 363, 30, 336}
                }, {
                    {576, 211, 619, 301, 100, 16}, {654, 208, 619, 301, 100, 16}, {733, 231, 770, 106, 132, -336},
                    {824, 226, 770, 106, 132, -336}, {887, 198, 922, 267, 76, 24}, {953, 198, 922, 267, 76, 24},
                    {1717, 534, 1708, 551, 21, 156}, {1719, 569, 1708, 551, 21, 156}, {1428, 700, 1345, 526, 188, 191},
                    {1311, 711, 1345, 526, 188, 191}, {1252, 699, 1196, 922, 231, -164}, {1121, 703, 1196, 922, 231, -164},
                    {1093, 711, 1051, 591, 123, 203}, {1007, 706, 1051, 591, 123, 203}, {268, 385, 278, 364, 22, 337},
                    {271, 343, 278, 364, 22, 337}
                }
            }
        };
        // Five recent positions, oldest first. Movement shifts the array left and writes the
        // newest position into slot 4, while the paint methods draw only slots 0 to 3.
        trail = new int[5][2];
        // Per-track spawn point for a stage 0 car and, in checkLap, the point near which a lap is
        // counted.
        startX = new int[] {
            905, 738, 1380, 694
        };
        startY = new int[] {
            300, 285, 292, 207
        };
        reverseStartX = new int[] {
            947, 788, 1437, 753
        };
        reverseStartY = new int[] {
            313, 307, 315, 213
        };
        // Per-track point the car must pass near before a return to the start point counts as a
        // lap.
        goalX = new int[] {
            870, 380, 345, 955
        };
        goalY = new int[] {
            658, 747, 1000, 702
        };
        // Indexed [track][waypoint set]. Entry 0 is a heading in degrees; entry 1 is the
        // checkpoint at which move, on track 0 only, resets the heading to entry 0; entry 2 is the
        // starting speed for that set. A stage 0 car reads only set 0's heading.
        lapConfig = new int[][][] {
            new int[][] {
                new int[] {
                    24, 2, 25
                }, new int[] {
                    24, 2, 24
                }
            }, new int[][] {
                new int[] {
                    23, 2, 20
                }, new int[] {
                    24, 2, 22
                }
            }, new int[][] {
                new int[] {
                    24, 2, 25
                }, new int[] {
                    24, 2, 26
                }
            }, new int[][] {
                new int[] {
                    16, 2, 2
                }, new int[] {
                    16, 2, 1
                }
            }
        };
        reverseLapConfig = new int[][][] {
            new int[][] {
                new int[] {
                    204, 1, 30
                }, new int[] {
                    204, 1, 30
                }
            }, new int[][] {
                new int[] {
                    203, 1, 26
                }, new int[] {
                    204, 1, 26
                }
            }, new int[][] {
                new int[] {
                    204, 1, 35
                }, new int[] {
                    204, 1, 35
                }
            }, new int[][] {
                new int[] {
                    196, 1, 0
                }, new int[] {
                    196, 1, 0
                }
            }
        };
        tempAngle = 0;
        // This call must follow the assignments above, because it replaces lapConfig and the start
        // arrays and rewrites waypoints; the literals would overwrite its work if it ran earlier.
        reverseTrack();
        this.stage = stage;
        this.track = track;
        try
        {
            // Taken from the same flag reverseTrack read, so the flipped tables and the reverse
            // order in move stay consistent.
            reversed = Racing.getInstance().sandTrack;
            Image image = Image.createImage("/res/" + carId + ".png");
            // Frames are 40 pixels wide and span the full image height; the paint methods pick one
            // by heading.
            carSprite = new Sprite(image, 40, image.getHeight());
            image = Image.createImage("/trass1.PNG");
            // A one-pixel buffer that isOnTrack reuses for every road check.
            pixels = new int[1];
            fogSprite = new Sprite(Image.createImage("/res/fog.png"), 20, 20);
        }
        catch (Exception ex)
        {
            // If a load fails, the trace is printed and construction continues, and the fields
            // assigned after the failing call stay null.
            ex.printStackTrace();
        }
        // cosine table is the sine table mirrored
        for (int j = 0; j <= 90; j++)
        {
            // Filled after loading but before the branches below call sine and cosine; for
            // example, cosineTable[0] = sineTable[90] = 10000.
            cosineTable[j] = sineTable[90 - j];
        }

        if (stage != 0)
        {
            // A slow start begins 2 lower in speed and uses velocity 90 instead of 100.
            speed = lapConfig[track][stage - 1][2];
            if (slowStart)
            {
                speed -= 2;
                baseSpeed = 90L;
            }
            velocity = baseSpeed;
            angle = lapConfig[track][stage - 1][0];
            // Places the car as move would, (speed + 1) * velocity / 10 pixels past the previous
            // point. On track 0, set 0, forward: speed 25, velocity 100 and heading 24 give 26 *
            // 100 * 9135 / 100000 = 237 along x and 26 * 100 * 4067 / 100000 = 105 along y from
            // waypoint 1.
            if (!reversed)
            {
                posX = waypoints[track][stage - 1][checkpoint - 1][0] + (int)((speed + 1) * velocity * cosine(angle) / 100000L);
                posY = waypoints[track][stage - 1][checkpoint - 1][1] + (int)((speed + 1) * velocity * sine(angle) / 100000L);
            }
            else
            {
                // In reverse the car targets point 1 and starts from point 2, the mirror of the
                // forward case.
                checkpoint = 1;
                posX = waypoints[track][stage - 1][checkpoint + 1][0] + (int)((speed + 1) * velocity * cosine(angle) / 100000L);
                posY = waypoints[track][stage - 1][checkpoint + 1][1] + (int)((speed + 1) * velocity * sine(angle) / 100000L);
            }
        }
        else
        {
            // Only this branch sets dirX and dirY from the heading, and tryMove and updateSpin
            // steer with them.
            posX = startX[track];
            posY = startY[track];
            angle = lapConfig[track][0][0];
            dirX = cosine(angle);
            dirY = sine(angle);
            // A carId outside 1 to 4 keeps maxSpeed 140 and spinAccel 0, which leaves spin
            // unchanged in updateSpin.
            if (carId == 1)
            {
                maxSpeed = 125L;
                spinAccel = 4;
            }
            if (carId == 2)
            {
                maxSpeed = 135L;
                spinAccel = 4;
            }
            if (carId == 3)
            {
                maxSpeed = 145L;
                spinAccel = 2;
            }
            if (carId == 4)
            {
                maxSpeed = 155L;
                spinAccel = 2;
            }
        }
    }

    /**
     * Counts laps with a two-step gate. Coming within the goal point (squared distance under 4000,
     * about 63 pixels) arms inZone. Then coming within the start point (squared distance under
     * 2000, about 44 pixels) counts a lap and disarms it. Squared distances avoid a square root,
     * and move and tryMove both call this on each step.
     */
    private void checkLap()
    {
        if (counting)
        {
            if (inZone)
            {
                if ((posX - startX[track]) * (posX - startX[track]) + (posY - startY[track]) * (posY - startY[track]) < 2000)
                {
                    lapCount++;
                    inZone = false;
                }
            }
            else
            if ((posX - goalX[track]) * (posX - goalX[track]) + (posY - goalY[track]) * (posY - goalY[track]) < 4000)
            {
                inZone = true;
            }
            // This is an exact match. Once reached, counting stops, so finishedCars is raised
            // once per car.
            if (lapCount == Racing.getInstance().raceLaps)
            {
                Racing.getInstance().finishedCars++;
                counting = false;
            }
        }
    }

    /**
     * Steps a waypoint car once. It needs stage 1 or 2, since every table access uses stage - 1.
     * Mode 0 runs straight and mode 1 circles a turn centre, and each switch happens when the car
     * comes within radius of waypoint checkpoint. flag makes speed grow once per six calls instead
     * of every call.
     */
    final void move(boolean flag)
    {
        // Records a trail point only every fourth call. trailIndex runs from 1 to 4; on reaching 4
        // the trail shifts and trailIndex resets to 0, and the increment below makes it 1 again.
        if (trailIndex == 4)
        {
            for (int i = 0; i < 4; i++)
            {
                trail[i][0] = trail[i + 1][0];
                trail[i][1] = trail[i + 1][1];
            }

            trail[4][0] = posX;
            trail[4][1] = posY;
            trailIndex = 0;
        }
        trailIndex++;
        if (mode == 0)
        {
            // Only track 0 restores the set's starting heading, on every straight toward the
            // checkpoint named in lapConfig entry 1.
            if (track == 0 && checkpoint == lapConfig[track][stage - 1][1])
            {
                angle = lapConfig[track][stage - 1][0];
            }
            // The position is rebuilt each call as the previous waypoint plus (speed + 1) *
            // velocity / 10 pixels along the heading, so speed acts as a distance counter rather
            // than adding small steps. Going forward, the previous point is checkpoint - 1, which
            // wraps to the last point when checkpoint is 0.
            if (!reversed)
            {
                if (checkpoint == 0)
                {
                    posX = waypoints[track][stage - 1][waypoints[track][stage - 1].length - 1][0] + (int)((speed + 1) * velocity * cosine(angle) / 100000L);
                    posY = waypoints[track][stage - 1][waypoints[track][stage - 1].length - 1][1] + (int)((speed + 1) * velocity * sine(angle) / 100000L);
                }
                else
                {
                    posX = waypoints[track][stage - 1][checkpoint - 1][0] + (int)((speed + 1) * velocity * cosine(angle) / 100000L);
                    posY = waypoints[track][stage - 1][checkpoint - 1][1] + (int)((speed + 1) * velocity * sine(angle) / 100000L);
                }
            }
            else
            if (checkpoint == waypoints[track][stage - 1].length - 1)
            {
                // In reverse, the previous point is checkpoint + 1, which wraps to point 0 when
                // checkpoint is the last index.
                posX = waypoints[track][stage - 1][0][0] + (int)((speed + 1) * velocity * cosine(angle) / 100000L);
                posY = waypoints[track][stage - 1][0][1] + (int)((speed + 1) * velocity * sine(angle) / 100000L);
            }
            else
            {
                posX = waypoints[track][stage - 1][checkpoint + 1][0] + (int)((speed + 1) * velocity * cosine(angle) / 100000L);
                posY = waypoints[track][stage - 1][checkpoint + 1][1] + (int)((speed + 1) * velocity * sine(angle) / 100000L);
            }
            // Without flag, the distance grows by velocity / 10 pixels every call. With flag,
            // frameTick lets speed rise first on the seventh call and then on every sixth call.
            if (!flag)
            {
                speed++;
            }
            else
            {
                if (frameTick == 6)
                {
                    speed++;
                    frameTick = 0;
                }
                frameTick++;
            }
            if ((posX - waypoints[track][stage - 1][checkpoint][0]) * (posX - waypoints[track][stage - 1][checkpoint][0]) + (posY - waypoints[track][stage - 1][checkpoint][1]) * (posY - waypoints[track][stage - 1][checkpoint][1]) < radius * radius)
            {
                // On entering a turn, speed resets for the next straight, checkpoint moves on to
                // the turn's exit point, and the heading at entry is kept in baseAngle for the
                // arc.
                mode = 1;
                turnCount = 0;
                speed = 0;
                if (!reversed)
                {
                    checkpoint = checkpoint >= waypoints[track][stage - 1].length - 1 ? 0 : checkpoint + 1;
                }
                else
                {
                    checkpoint = checkpoint > 0 ? checkpoint - 1 : waypoints[track][stage - 1].length - 1;
                }
                // Each arc step turns the heading and the arc position by 3 degrees.
                turnStepSize = 3;
                baseAngle = angle;
            }
        }
        else
        {
            // Track 0 while reversed orbits the opposite way for the same sign of column 5.
            if (track == 0 && reversed)
            {
                // Here a positive column 5 takes the 90-degree branch and a non-positive one the
                // 270-degree branch, the reverse of the general case, because reverseTrack leaves
                // track 0's values unflipped.
                if (waypoints[track][stage - 1][checkpoint][5] > 0)
                {
                    posX = waypoints[track][stage - 1][checkpoint][2] + (int)(waypoints[track][stage - 1][checkpoint][4] * cosine(90 + baseAngle + turnCount * turnStepSize) / 10000L);
                    posY = waypoints[track][stage - 1][checkpoint][3] + (int)(waypoints[track][stage - 1][checkpoint][4] * sine(90 + baseAngle + turnCount * turnStepSize) / 10000L);
                    angle -= turnStepSize;
                    turnCount--;
                }
                else
                {
                    posX = waypoints[track][stage - 1][checkpoint][2] + (int)(waypoints[track][stage - 1][checkpoint][4] * cosine(270 + baseAngle + turnCount * turnStepSize) / 10000L);
                    posY = waypoints[track][stage - 1][checkpoint][3] + (int)(waypoints[track][stage - 1][checkpoint][4] * sine(270 + baseAngle + turnCount * turnStepSize) / 10000L);
                    angle += turnStepSize;
                    turnCount++;
                }
            }
            else
            if (waypoints[track][stage - 1][checkpoint][5] > 0)
            {
                // The car sits on the circle at heading minus 90 degrees from the centre, and both
                // the arc angle and the heading rise by turnStepSize, which keeps the heading
                // tangent to the circle. Example: radius 89 and baseAngle 24 at turnCount 0 give
                // angle 294, where cosine is 4067 and sine is -9135, so the car is 36 pixels along
                // x and -81 along y from the centre.
                posX = waypoints[track][stage - 1][checkpoint][2] + (int)(waypoints[track][stage - 1][checkpoint][4] * cosine(270 + baseAngle + turnCount * turnStepSize) / 10000L);
                posY = waypoints[track][stage - 1][checkpoint][3] + (int)(waypoints[track][stage - 1][checkpoint][4] * sine(270 + baseAngle + turnCount * turnStepSize) / 10000L);
                angle += turnStepSize;
                turnCount++;
            }
            else
            {
                // Mirror case: the car starts at heading plus 90 degrees from the centre and turns
                // the other way.
                posX = waypoints[track][stage - 1][checkpoint][2] + (int)(waypoints[track][stage - 1][checkpoint][4] * cosine(90 + baseAngle + turnCount * turnStepSize) / 10000L);
                posY = waypoints[track][stage - 1][checkpoint][3] + (int)(waypoints[track][stage - 1][checkpoint][4] * sine(90 + baseAngle + turnCount * turnStepSize) / 10000L);
                angle -= turnStepSize;
                turnCount--;
            }
            // The arc ends within radius of the exit point that checkpoint was advanced to on
            // entry. The car then snaps onto that point, so the next straight starts exactly from
            // it.
            if ((posX - waypoints[track][stage - 1][checkpoint][0]) * (posX - waypoints[track][stage - 1][checkpoint][0]) + (posY - waypoints[track][stage - 1][checkpoint][1]) * (posY - waypoints[track][stage - 1][checkpoint][1]) < radius * radius)
            {
                mode = 0;
                posX = waypoints[track][stage - 1][checkpoint][0];
                posY = waypoints[track][stage - 1][checkpoint][1];
                if (!reversed)
                {
                    if (track == 0)
                    {
                        // On track 0, column 5 is a turn amount added to the heading held at
                        // entry; the forward turns of 48, 132, 48 and 132 degrees add up to 360.
                        angle = baseAngle + waypoints[track][stage - 1][checkpoint][5];
                    }
                    else
                    {
                        // Other tracks store an absolute heading, and Math.abs turns negative or
                        // flipped entries into one; for example, -204 becomes 204.
                        angle = Math.abs(waypoints[track][stage - 1][checkpoint][5]);
                    }
                    checkpoint = checkpoint >= waypoints[track][stage - 1].length - 1 ? 0 : checkpoint + 1;
                }
                else
                if (track == 0)
                {
                    // Reverse on track 0 undoes the turn by subtracting the same unflipped amount.
                    angle = baseAngle - waypoints[track][stage - 1][checkpoint][5];
                    checkpoint = checkpoint > 0 ? checkpoint - 1 : waypoints[track][stage - 1].length - 1;
                }
                else
                {
                    // checkpoint steps back first, so the heading comes from the point at the far
                    // end of the coming straight, whose value reverseTrack flipped. Example on
                    // track 1: leaving point 2 toward point 1 reads point 1's 23, stored as -203,
                    // which gives 203.
                    checkpoint = checkpoint > 0 ? checkpoint - 1 : waypoints[track][stage - 1].length - 1;
                    angle = Math.abs(waypoints[track][stage - 1][checkpoint][5]);
                }
            }
        }
        // Runs after the position update, so the lap test sees the new position.
        checkLap();
    }

    /**
     * Steps a stage 0 car once along dirX and dirY and reports whether it moved. It first probes
     * the pixel at the next accelerated speed, computed from the velocity before any slowDown or
     * crashed cut. Only if that pixel is road does it accelerate and move; otherwise velocity
     * drops to 0 and the position stays. image, offsetX and offsetY map world coordinates onto the
     * sampled image.
     */
    final boolean tryMove(boolean slowDown, Image image, int offsetX, int offsetY, boolean crashed, boolean vibration)
    {
        long previousVelocity = velocity;
        // The probe speed is velocity plus a tenth of the gap to maxSpeed, for example 100 + (140
        // - 100) / 10 = 104.
        long probe = previousVelocity + (maxSpeed - velocity) / 10L;
        checkLap();
        if (slowDown)
        {
            // slowDown cuts velocity to an eighth of maxSpeed and crashed to a sixteenth; crashed
            // is applied second, so it wins when both are set.
            velocity = maxSpeed / 8L;
        }
        if (crashed)
        {
            if (vibration)
            {
                Display.getDisplay(Racing.getInstance()).vibrate(100);
            }
            velocity = maxSpeed / 16L;
        }
        // Unlike move, this shifts the trail on every call.
        for (int k = 0; k < 4; k++)
        {
            trail[k][0] = trail[k + 1][0];
            trail[k][1] = trail[k + 1][1];
        }

        trail[4][0] = posX;
        trail[4][1] = posY;
        if (isOnTrack(image, posX + (int)(probe * dirX / 100000L), posY + (int)(probe * dirY / 100000L), offsetX, offsetY))
        {
            // Velocity rises by a tenth of the remaining gap with integer division, so it levels
            // off once the gap is under 10: from 100 toward 140 it goes 104, 107, 110, 113 and so
            // on, and stops at 131.
            dampStep = (maxSpeed - velocity) / 10L;
            velocity += dampStep;
            // The step is velocity / 10 pixels along a full-length direction; for example, 104
            // with dirX 10000 moves 104 * 10000 / 100000 = 10 pixels.
            posX += (int)(velocity * dirX / 100000L);
            posY += (int)(velocity * dirY / 100000L);
            return true;
        }
        else
        {
            velocity = 0L;
            return false;
        }
    }

    /**
     * Turns a stage 0 car. spin moves toward +10 when turnDir is 1 and toward -10 for any other
     * value, including the initial 0, by spinAccel per call. spin is added to angle, which is then
     * folded back into range, and the direction vector is rotated by the same spin so it stays in
     * step with angle.
     */
    final void updateSpin()
    {
        // Both old components are kept so the second formula rotates the original vector, not a
        // half-updated one.
        long oldDirX = dirX;
        long oldDirY = dirY;
        if (turnDir == 1)
        {
            // The limit is tested before adding, so spin can pass 10: with spinAccel 4 it goes 4,
            // 8, 12 and stays at 12, while with 2 it stops at exactly 10.
            if (spin < 10)
            {
                spin += spinAccel;
            }
            angle += spin;
        }
        else
        {
            if (spin > -10)
            {
                spin -= spinAccel;
            }
            angle += spin;
        }
        // One +360 brings a negative angle back into range as long as angle entered in 0..359 and
        // spin is at most 12 in size.
        if (angle >= 0)
        {
            angle %= 360;
        }
        else
        {
            angle += 360;
        }
        // A plain 2D rotation by spin degrees; dividing by 10000 keeps the 10000 scale. For
        // example, spin 4 turns (10000, 0) into (9976, 697).
        dirX = (oldDirX * cosine(spin) - oldDirY * sine(spin)) / 10000L;
        dirY = (oldDirX * sine(spin) + oldDirY * cosine(spin)) / 10000L;
    }

    /**
     * Draws the car at given screen coordinates. Then, when drawFog is set and velocity is above
     * three quarters of maxSpeed (above 105 for 140), it draws four fog puffs at trail slots 0 to
     * 3, moved from world to screen by the camera offset.
     */
    final void paintWithFog(Graphics g, int screenX, int screenY, int cameraX, int cameraY)
    {
        int frameAngle = angle;
        if (frameAngle > 0)
        {
            if (frameAngle >= 360)
            {
                angle %= 360;
            }
        }
        else
        {
            for (; frameAngle < 0; frameAngle += 360);
            if (frameAngle >= 360)
            {
                frameAngle %= 360;
            }
        }
        // The heading is mapped into -179..180 and then to frame 8 + heading * 16 / 360, truncated
        // toward zero: 0 gives frame 8, 90 gives 12, 180 gives 16, and 270 (as -90) gives 4.
        if (frameAngle > 180)
        {
            frameAngle -= 360;
        }
        carSprite.setFrame(8 + (frameAngle * 16) / 360);
        // Subtracting 20 centres the 40-pixel-wide frame horizontally on the point.
        carSprite.setPosition(screenX - 20, screenY - 10);
        carSprite.paint(g);
        if (drawFog && velocity > (3L * maxSpeed) / 4L)
        {
            for (int j1 = 0; j1 < 4; j1++)
            {
                fogSprite.setFrame(j1);
                // Fog frames are 20 by 20, so subtracting 10 centres each puff on its trail point.
                fogSprite.setPosition(trail[j1][0] - cameraX - 10, trail[j1][1] - cameraY - 10);
                fogSprite.paint(g);
            }

        }
    }

    /**
     * Draws the car at its world position minus the camera offset, with the same heading-to-frame
     * mapping. It draws fog at trail slots 0 to 3 only while mode is 1, so waypoint cars leave fog
     * while circling a turn.
     */
    final void paint(Graphics g, int cameraX, int cameraY)
    {
        int frameAngle = angle;
        if (frameAngle > 0)
        {
            if (frameAngle >= 360)
            {
                angle %= 360;
            }
        }
        else
        {
            for (; frameAngle < 0; frameAngle += 360);
            if (frameAngle >= 360)
            {
                frameAngle %= 360;
            }
        }
        if (frameAngle > 180)
        {
            frameAngle -= 360;
        }
        carSprite.setFrame(8 + (frameAngle * 16) / 360);
        carSprite.setPosition(posX - cameraX - 20, posY - cameraY - 10);
        carSprite.paint(g);
        if (mode == 1)
        {
            for (int l = 0; l < 4; l++)
            {
                fogSprite.setFrame(l);
                fogSprite.setPosition(trail[l][0] - cameraX - 10, trail[l][1] - cameraY - 10);
                fogSprite.paint(g);
            }

        }
    }

    /**
     * Returns the sine of i degrees scaled by 10000, folding i into 0..359 and reading the quarter
     * table with the sign for each quadrant. Example: sine(100) reads cosineTable[10], which
     * equals sineTable[80], 9848, and sine(-90) becomes 270 and returns -10000.
     */
    private long sine(int i)
    {
        long l = 0L;
        if (i > 0)
        {
            if (i >= 360)
            {
                i %= 360;
            }
        }
        else
        {
            // A negative i is raised by whole turns; 0 also takes this branch and is left
            // unchanged.
            for (; i < 0; i += 360);
            if (i >= 360)
            {
                i %= 360;
            }
        }
        if (i >= 0 && i < 90)
        {
            l = sineTable[i];
        }
        if (i >= 90 && i < 180)
        {
            l = cosineTable[i - 90];
        }
        if (i >= 180 && i < 270)
        {
            l = -sineTable[i - 180];
        }
        if (i >= 270 && i < 360)
        {
            l = -cosineTable[i - 270];
        }
        return l;
    }

    /**
     * Folds i the same way as sine, with the signs of cosine. Example: cosine(200) returns
     * -cosineTable[20], which equals -sineTable[70], -9397.
     */
    private long cosine(int i)
    {
        long l = 0L;
        if (i > 0)
        {
            if (i >= 360)
            {
                i %= 360;
            }
        }
        else
        {
            for (; i < 0; i += 360);
            if (i >= 360)
            {
                i %= 360;
            }
        }
        if (i >= 0 && i < 90)
        {
            l = cosineTable[i];
        }
        if (i >= 90 && i < 180)
        {
            l = -sineTable[i - 90];
        }
        if (i >= 180 && i < 270)
        {
            l = -cosineTable[i - 180];
        }
        if (i >= 270 && i < 360)
        {
            l = sineTable[i - 270];
        }
        return l;
    }

    /**
     * Samples one pixel of image at the world point shifted by the image offset and reports
     * whether it falls in the road range. If the shifted point lies outside the image, getRGB
     * throws IllegalArgumentException, which this method does not catch.
     */
    private boolean isOnTrack(Image image, int x, int y, int offsetX, int offsetY)
    {
        image.getRGB(pixels, 0, image.getWidth(), x - offsetX, y - offsetY, 1, 1);
        // road surface is a grey in this colour range
        if (pixels[0] >= 0xff505050 && pixels[0] <= 0xff575757)
        {
            // Both bounds are compared as whole signed ARGB ints with alpha 0xff, so with a red
            // byte from 0x51 to 0x56 any green and blue pass.
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * One-element buffer that isOnTrack reads each sampled pixel into.
     */
    int pixels[];
    int posX;
    int posY;
    /**
     * Progress counter on the current straight in move, reset to 0 at each turn entry.
     */
    int speed;
    /**
     * Index of the waypoint move heads for; it rises and wraps to 0 going forward, and falls and
     * wraps to the last index in reverse.
     */
    int checkpoint;
    int radius;
    /**
     * 0 while move runs a straight, 1 while it circles a turn centre.
     */
    int mode;
    /**
     * Arc step count, counted up or down with the turn direction and reset at each turn entry.
     */
    int turnCount;
    /**
     * 0 for a car driven by tryMove and updateSpin; 1 or 2 selects waypoint set stage - 1.
     */
    int stage;
    int track;
    int frameTick;
    int spin;
    /**
     * Heading in degrees, where 0 points along +x and 90 along +y in the trig helpers.
     */
    int angle;
    int turnDir;
    int turnStepSize;
    /**
     * Heading held at turn entry, from which move computes the arc position and, on track 0, the
     * exit heading.
     */
    int baseAngle;
    int lapCount;
    int trailIndex;
    /**
     * Spin change per updateSpin call, set from carId for stage 0 cars.
     */
    int spinAccel;
    long dampStep;
    /**
     * A step covers velocity / 10 pixels along a full-length direction.
     */
    long velocity;
    /**
     * Heading vector scaled by 10000, read by tryMove and changed by updateSpin.
     */
    long dirX;
    long dirY;
    /**
     * The value velocity approaches in tryMove; it also sets the slowDown and crash speeds and the
     * fog threshold.
     */
    long maxSpeed;
    long baseSpeed;
    /**
     * The constructor leaves this false, so paintWithFog draws fog only after a caller sets it.
     */
    boolean drawFog;
    /**
     * Armed by passing the goal point; a lap counts only when the start point is reached while
     * armed.
     */
    boolean inZone;
    boolean counting;
    boolean reversed;
    long sineTable[];
    long cosineTable[];
    int waypoints[][][][];
    int trail[][];
    int startX[];
    int startY[];
    int reverseStartX[];
    int reverseStartY[];
    int goalX[];
    int goalY[];
    int lapConfig[][][];
    int reverseLapConfig[][][];
    Sprite carSprite;
    Sprite fogSprite;
    /**
     * Scratch value for the column 5 flips in reverseTrack.
     */
    int tempAngle;
}
