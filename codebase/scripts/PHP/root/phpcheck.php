<?php
// Shows that the web server runs PHP.
echo 'PHP works.';
