<?php
// Adds the posted user to the database, in the store's column order, and logs it in when it
// is validated: at once, unless the admin page turned automatic validation off.
session_start();
require_once __DIR__ . '/common.php';
$entry = pv_posted_entry('signup');
pv_report($entry, pv_check($entry));
$users = pv_users($entry);
foreach ($users as $row) {
    if ($row['username'] === $_POST['username']) {
        pv_report($entry, array('username' => 'This user name is taken.'));
    }
}
$user = array();
foreach ($entry->dbcolumns->dbcolumn as $column) {
    $value = isset($_POST[(string) $column]) ? $_POST[(string) $column] : '';
    $user[(string) $column] = is_array($value) ? implode('|', $value) : $value;
}
$admin = pv_entry('admin');
$user['password'] = password_hash($_POST['password'], PASSWORD_DEFAULT);
$user['AdminStatus'] = '0';
$user['ValidationFlag'] = $admin === null || (string) $admin->automaticvalidation == 'true' ? '1' : '0';
$users[] = $user;
pv_save_users($entry, $users);
if ($user['ValidationFlag'] == '1') {
    $_SESSION['pv_user'] = $user['username'];
}
pv_done($entry);
